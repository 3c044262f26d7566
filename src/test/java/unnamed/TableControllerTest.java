package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class TableControllerTest {

    @Test
    void statusColumnShowsTheProgressBarOrTheStateOfEachFile() {
        TableController controller = new TableController();
        ImageBase scan = new ImageBase("north.e57", ScanType.UHD, FileCategory.SCAN);
        scan.setProgress(40);
        ImageBase photo = new ImageBase("door.jpg", ScanType.PTXRGBBW, FileCategory.IMAGE);
        photo.setProgress(-2);
        controller.getModel2().addRow(scan);
        controller.getModel2().addRow(photo);
        assertEquals(1, controller.indexOf("DOOR.JPG", FileColumn.NAME.getIndex(), null));
        assertEquals(1, controller.countInCategories(List.of(FileCategory.SCAN)));

        JTable table = controller.getTable();
        int status = FileColumn.STATUS.getIndex();
        Component bar = table.getCellRenderer(0, status).getTableCellRendererComponent(table, 40, false, false, 0, status);
        assertEquals(40, ((JProgressBar) bar).getValue());
        JLabel state = (JLabel) table.getCellRenderer(1, status).getTableCellRendererComponent(table, -2, false, false, 1, status);
        assertEquals(ConversionState.FAILED.getText(), state.getText());
        assertEquals(Color.RED, state.getForeground());
    }
}
