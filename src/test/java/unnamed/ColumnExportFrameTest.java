package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The feature × edition matrix, written by the command line and shown and exported by the window. */
class ColumnExportFrameTest {

    @TempDir
    Path dir;

    /** The features each edition's column switches on are switched back as they were. */
    private final List<Feature> enabled = Arrays.stream(Feature.values()).filter(f -> f.isEnabled()).toList();

    @AfterEach
    void restoreFeatures() {
        for (Feature feature : Feature.values())
            feature.setEnabled(enabled.contains(feature));
    }

    @Test
    void commandLineWritesTheMatrixOfTheEditionsAskedAndRefusesAnUnknownOne() throws Exception {
        Path csv = dir.resolve("f.csv");
        ColumnExportFrame.main(new String[] { "-csv", csv.toString(), "expert", "discoverplus" });
        List<String> lines = Files.readAllLines(csv);
        assertEquals("Name;Description;EXPERT;DISCOVERPLUS;", lines.get(0));
        assertTrue(lines.contains("ExportFormat_STEP;ExportFormat_STEP;X;;"));
        assertTrue(lines.contains("Viewport;Viewport;X;X;"));
        assertThrows(IllegalArgumentException.class,
                () -> ColumnExportFrame.writeColumnList(csv.toString(), new ArrayList<>(List.of("BOGUS"))));
    }

    @Test
    void windowShowsHidesColumnsAndExportsTheTable() throws Exception {
        ColumnExportFrame[] frame = new ColumnExportFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new ColumnExportFrame();
            frame[0].setVisible(true);
        });
        JXTable table = ModalDriver.find(frame[0].getContentPane(), JXTable.class).get(0);
        for (int i = 0; i < 100 && table.getRowCount() == 0; i++)
            Thread.sleep(20);
        assertEquals(Feature.values().length, table.getRowCount());
        JCheckBox undefined = ModalDriver.find(frame[0].getContentPane(), JCheckBox.class).get(0);
        assertEquals(0, table.getColumnModel().getColumn(2).getMaxWidth());
        SwingUtilities.invokeAndWait(undefined::doClick);
        assertEquals(100, table.getColumnModel().getColumn(2).getMaxWidth());

        File out = dir.resolve("export.csv").toFile();
        ModalDriver.whenChoosing(chooser -> {
            chooser.setSelectedFile(out);
            chooser.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> ModalDriver.find(frame[0].getContentPane(), JButton.class).stream()
                .filter(b -> "Export".equals(b.getText())).findFirst().get().doClick());
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals("Name;Description;UNDEFINED;DISCOVERPLUS;STANDARD;EXPERT;EDFSTANDARD;EDFAVANCEE;", lines.get(0));
        assertEquals(Feature.values().length + 1, lines.size());

        Files.writeString(out.toPath(), "kept");
        ModalDriver.whenChoosing(chooser -> {
            chooser.setSelectedFile(out);
            chooser.approveSelection();
        });
        ModalDriver.whenAsked(asked -> asked.dispatchEvent(new WindowEvent(asked, WindowEvent.WINDOW_CLOSING)));
        SwingUtilities.invokeAndWait(() -> ModalDriver.find(frame[0].getContentPane(), JButton.class).stream()
                .filter(b -> "Export".equals(b.getText())).findFirst().get().doClick());
        assertEquals(List.of("kept"), Files.readAllLines(out.toPath()), "closing the overwrite question keeps the file");
        SwingUtilities.invokeAndWait(frame[0]::dispose);
    }
}
