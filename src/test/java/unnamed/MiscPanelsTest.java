package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MiscPanelsTest {

	@Test
	void gridPanelPaintsItsGridAndPlacesTheRowButtons() throws Exception {
		GridPanel[] grid = new GridPanel[1];
		JButton edit = new JButton("edit");
		SwingUtilities.invokeAndWait(() -> {
			grid[0] = new GridPanel(new String[] { "event", "date", "time", "path", "action", "" });
			grid[0].addEntry("e", "d", "t", "p", "a", edit);
		});
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(grid[0]);
		try {
			BufferedImage image = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(() -> {
				grid[0].setSize(600, 200);
				Graphics2D g = image.createGraphics();
				g.setClip(0, 0, 600, 200);
				grid[0].update(g);
				grid[0].update(g);
				g.dispose();
			});
			assertSame(grid[0], edit.getParent());
			assertEquals(500, edit.getX());
			int rgb = image.getRGB(100, 20) & 0xffffff;
			assertEquals(0x0000c8, rgb, "a column line in the grid colour");
		} finally {
			frame.dispose();
		}
	}

	@Test
	void previewDockableShowsItsContentScrolled() {
		BasePanel content = new BasePanel(null) {
			private static final long serialVersionUID = 1L;

			@Override
			public void refresh() {
			}
		};
		PreviewDockable dockable = new PreviewDockable(null, "preview");
		assertEquals("preview", dockable.getTitleText());
		dockable.setContent(content);
		assertSame(content, dockable.getContentComponent());
		assertTrue(SwingUtilities.getAncestorOfClass(JScrollPane.class, content) != null);
	}
}
