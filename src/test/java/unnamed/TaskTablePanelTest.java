package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The task-table demo: main opens the task window through ControllerLauncher and runs its random jobs. */
class TaskTablePanelTest {

    @Test
    void mainRunsItsRandomJobsInTheTaskTable() throws Exception {
        TaskTablePanel.main(new String[0]);
        ResultTable table = null;
        JFrame window = null;
        for (int i = 0; i < 100 && table == null; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames())
                if (f instanceof JFrame j && j.isShowing() && !ModalDriver.find(j.getContentPane(), ResultTable.class).isEmpty()) {
                    window = j;
                    table = ModalDriver.find(j.getContentPane(), ResultTable.class).get(0);
                }
        }
        try {
            int rows = table.getRowCount();
            assertTrue(rows > 0);
            assertEquals(List.of("Job", "Progress", "Run"), List.of(table.getColumnName(1), table.getColumnName(2), table.getColumnName(3)));
            ResultTable t = table;
            String[] job = new String[1]; // the job column shows its source value
            SwingUtilities.invokeAndWait(() -> job[0] = ((JLabel) t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1)).getText());
            assertTrue(table.getCellRenderer(0, 1) instanceof SourceCellRenderer);
            assertEquals(String.valueOf(table.getValueAt(0, 1)), job[0]);
            boolean[] bar = new boolean[1]; // a running job's progress cell shows a bar
            for (int i = 0; i < 300 && !allDone(table); i++) {
                SwingUtilities.invokeAndWait(() -> {
                    for (int r = 0; r < t.getRowCount(); r++)
                        bar[0] |= t.prepareRenderer(t.getCellRenderer(r, 2), r, 2) instanceof JProgressBar;
                });
                Thread.sleep(100);
            }
            assertTrue(bar[0]);
            assertTrue(allDone(table));
        } finally {
            window.dispose();
        }
    }

    private static boolean allDone(ResultTable table) {
        for (int r = 0; r < table.getRowCount(); r++)
            if (!((BackgroundTask) table.getModel().getValueAt(r, 0)).isDone())
                return false;
        return true;
    }
}
