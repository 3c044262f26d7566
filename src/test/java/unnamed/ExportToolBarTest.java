package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;

import geometry.Point3;
import geometry.Transform;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The account toolbar (run/stop, account dialog, CSV export of the site item) and the saving and import transforms behind it. */
class ExportToolBarTest {

	@TempDir
	Path dir;

	private static ExportToolBar toolBar(Account account) {
		return new ExportToolBar(new AppHost(new Controller()), 32, account);
	}

	/** Answers the next file chooser: picks {@code file}, or cancels when it is null. */
	private static void answerChooser(File file) {
		ModalDriver.whenChoosing(chooser -> {
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	@Test
	void runStopAndDialogButtonsActOnTheAccount() {
		Account account = new Account("site");
		List<JButton> buttons = ModalDriver.find(toolBar(account), JButton.class);
		assertEquals(5, buttons.size(), "run, stop, dialog, scan and results folders; no site item: no CSV button");
		buttons.forEach(b -> assertNotNull(b.getIcon(), "a button shows its icon"));
		buttons.get(0).doClick();
		assertSame(account, Session2.getInstance().getTransforms());
		assertTrue(Session2.getInstance().surfaces().contains(account));
		buttons.get(1).doClick();
		assertNotSame(account, Session2.getInstance().getTransforms());
		assertFalse(Session2.getInstance().surfaces().contains(account));
		assertFalse(buttons.get(3).isEnabled(), "the folder buttons need the MS Creator scan feature");

		List<String> shown = new ArrayList<>();
		ModalDriver.whenTitled(new Messages("site").toString(), d -> {
			shown.add(d.getTitle());
			ModalDriver.press(d, 0);
		});
		buttons.get(2).doClick();
		assertEquals(1, shown.size(), "the account's dialog shows until OK");
	}

	@Test
	void csvExportWritesTheSiteItemsCandidatesToTheChosenFile() throws Exception {
		Account account = new Account("site");
		DockItem station = new DockItem("station", dir);
		Candidate2 scan = new Candidate2("scan");
		scan.setObserver(new App.Coordinates(1, 2, 3));
		station.getItems().add(scan);
		account.getCatalog().put("station", station);
		assertEquals(6, ModalDriver.find(toolBar(account), JButton.class).size(), "the site item adds the CSV button");

		File out = dir.resolve("out.csv").toFile();
		answerChooser(null);
		assertFalse(SaveExporter.exportWithLog(ExportFormat.CSV, station, new TrackedReporter()));
		assertFalse(out.exists());
		answerChooser(out);
		assertTrue(SaveExporter.exportWithLog(ExportFormat.CSV, station, new TrackedReporter()));
		assertEquals(List.of("scan,1.0,2.0,3.0"), Files.readAllLines(out.toPath()));
	}

	@Test
	void anMszImportTakesTheOriginFromItsFile() throws Exception {
		Path file = dir.resolve("site.msz");
		Files.writeString(file, "1 0 0 5\n0 1 0 0\n0 0 1 0\n0 0 0 1\n");
		Point3 p = new Point3(1, 0, 0);
		Transform msz = SaveExporter.createRecord(ExportFormat.MSZ, file, null, 2, null);
		msz.transform(p);
		assertEquals(new Point3(7, 0, 0), p, "scaled by 2, then moved by the file's origin");
		p = new Point3(1, 0, 0);
		SaveExporter.createRecord(ExportFormat.CSV, file, null, 2, null).transform(p);
		assertEquals(new Point3(2, 0, 0), p, "other formats have no origin file");
	}
}
