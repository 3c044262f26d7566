package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnnotationDialogTest {

	private static AnnotationDialog dialog(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		AnnotationDialog dialog = new AnnotationDialog((Window) null, image, new Controller(), 1);
		dialog.canvas.setSize(width + 10, height + 10); // 5 px border: image pixel = canvas pixel - 5
		return dialog;
	}

	private static void click(AnnotationDialog dialog, int x, int y) {
		dialog.canvas.mouseClicked(new MouseEvent(dialog.canvas, MouseEvent.MOUSE_CLICKED, 0, 0, x + 5, y + 5, 1, false, MouseEvent.BUTTON1));
	}

	private static void save(AnnotationDialog dialog) throws Exception {
		Field field = AnnotationDialog.class.getDeclaredField("saveButton");
		field.setAccessible(true);
		((JButton) field.get(dialog)).doClick();
	}

	@Test
	void drawnCircleIsSavedIntoThePngOfTheRunningTask(@TempDir Path dir) throws Exception {
		AnnotationDialog dialog = dialog(100, 60);
		Path out = dir.resolve("results").resolve("annotated.png");
		dialog.beginTask("task", out, null); // title text + circle tool
		click(dialog, 30, 30);
		click(dialog, 45, 30);
		assertTrue(dialog.currentTool.isFinished());
		save(dialog);

		BufferedImage saved = ImageIO.read(out.toFile());
		assertEquals(100, saved.getWidth());
		Color rim = new Color(saved.getRGB(45, 30));
		assertTrue(rim.getRed() > 200 && rim.getGreen() < 80, "stroke drawn on the rim: " + rim);
		assertEquals(Color.WHITE.getRGB(), saved.getRGB(90, 50));
		dialog.dispose();
	}

	@Test
	void pickingAToolAddsOnlyThatToolAndAnEmptyEditorStillSaves(@TempDir Path dir) throws Exception {
		AnnotationDialog dialog = dialog(40, 30);
		assertInstanceOf(RectangleTool.class, dialog.selectTool(ToolType.RECTANGLES));
		assertEquals(1, dialog.toolStack.size());
		click(dialog, 5, 5); // a rectangle begun, then another tool picked
		assertInstanceOf(CircleTool.class, dialog.selectTool(ToolType.CIRCLES));
		dialog.pruneTools();
		assertTrue(dialog.toolStack.isEmpty());

		Field output = AnnotationDialog.class.getDeclaredField("outputPath");
		output.setAccessible(true);
		output.set(dialog, dir.resolve("empty.jpg"));
		save(dialog);
		assertTrue(Files.size(dir.resolve("empty.jpg")) > 0);
		dialog.dispose();
	}

	@Test
	void withoutATaskSaveOffersADatedFileInTheWorkFolder(@TempDir Path dir) throws Exception {
		Path old = AppContext.getInstance().getFilePath();
		AppContext.getInstance().setFilePath(dir.resolve("project"));
		try {
			AnnotationDialog dialog = dialog(40, 30);
			String approve = javax.swing.UIManager.getString("FileChooser.saveButtonText");
			ModalDriver.whenShown(javax.swing.JDialog.class, d -> ModalDriver.find(d.getContentPane(), JButton.class).stream()
					.filter(b -> approve.equals(b.getText())).findFirst().orElseThrow().doClick());
			save(dialog);
			dialog.dispose();
		} finally {
			AppContext.getInstance().setFilePath(old);
		}
		try (var files = Files.walk(dir)) {
			Path saved = files.filter(Files::isRegularFile).findFirst().orElseThrow();
			String stamp = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
			assertEquals("annotations", saved.getParent().getFileName().toString());
			assertTrue(saved.getFileName().toString().matches("annotation " + stamp + "_\\d{6}\\.(png|jpg)"), saved.toString());
			assertTrue(Files.size(saved) > 0);
		}
	}
}
