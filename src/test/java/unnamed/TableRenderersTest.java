package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tables, models, renderers and image panes. */
class TableRenderersTest {

    private static DefaultTableModel model(int rows) {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "a", "b" }, 0);
        for (int r = 0; r < rows; r++) {
            model.addRow(new Object[] { "x" + r, r });
        }
        return model;
    }

    private static Component cell(JTable table, int row) {
        return table.prepareRenderer(table.getCellRenderer(row, 0), row, 0);
    }

    @Test
    void stripedTableGraysOddUnselectedRowsAndBorderedTableFramesSelectedOnes() {
        StripedTable striped = new StripedTable(null, model(3));
        striped.setRowSelectionInterval(2, 2);
        assertEquals(striped.getBackground(), cell(striped, 0).getBackground());
        assertEquals(Color.LIGHT_GRAY, cell(striped, 1).getBackground());
        assertNotEquals(striped.getBackground(), cell(striped, 2).getBackground());

        BorderedTable bordered = new BorderedTable(null, model(2));
        bordered.setRowSelectionInterval(1, 1);
        assertInstanceOf(CompoundBorder.class, ((JLabel) cell(bordered, 1)).getBorder());
    }

    @Test
    void dataTableModelTakesColumnClassesFromTheFirstRow() {
        DataTableModel model = new DataTableModel(null, new Object[][] { { "a", 1, true } }, new Object[] { "s", "i", "b" });
        assertEquals(String.class, model.getColumnClass(0));
        assertEquals(Integer.class, model.getColumnClass(1));
        assertEquals(Boolean.class, model.getColumnClass(2));
    }

    @Test
    void treeTableModelShowsItemTreeWithNameAndCheckColumns() {
        TreeItem root = new TreeItem("root", false, false);
        TreeItem branch = new TreeItem("branch", true, false);
        TreeItem leaf = new TreeItem("leaf", false, true);
        root.getChildren().add(branch);
        branch.getChildren().add(leaf);
        TreeTableModel model = new TreeTableModel(root, new String[] { "name", "checked" });
        assertSame(root, model.getRoot());
        assertEquals(1, model.getChildCount(root));
        assertSame(leaf, model.getChild(branch, 0));
        assertEquals(0, model.getChildCount(leaf));
        assertEquals("branch", model.getValueAt(branch, 0));
        assertEquals(true, model.getValueAt(branch, 1));
        assertEquals(2, model.getColumnCount());
        assertEquals(Boolean.class, model.getColumnClass(1));
    }

    @Test
    void tableHolderAddsClearsAndCollapsesColumns() {
        TableHolder holder = new TableHolder();
        Entry2 first = new Entry2();
        holder.addItem(first);
        holder.addItem(new Entry2());
        assertSame(first, holder.getItem(0));
        assertEquals(2, holder.getTable().getRowCount());
        holder.hideColumn(0);
        assertEquals(0, holder.getTable().getColumnModel().getColumn(0).getMaxWidth());
        holder.clearItems();
        assertEquals(0, holder.getTable().getRowCount());
    }

    @Test
    void itemCellRendererShowsGroupNameFramedInItsColourWiderWhenSelected() {
        Group2 group = new Group2("walls");
        group.setColor(Color.ORANGE);
        ItemCellRenderer renderer = new ItemCellRenderer(null, true);
        JTextField field = (JTextField) ((ItemCellRenderer) renderer.getListCellRendererComponent(new JList<>(), group, 0, true, false)).getComponent(0);
        assertEquals("walls", field.getText());
        MatteBorder border = (MatteBorder) field.getBorder();
        assertEquals(Color.ORANGE, border.getMatteColor());
        assertEquals(10, border.getBorderInsets().left);
        renderer.getListCellRendererComponent(new JList<>(), group, 0, false, false);
        assertEquals(2, ((MatteBorder) field.getBorder()).getBorderInsets().left);
    }

    @Test
    void fileNameCellRendererShowsBaseNameWithPathAsTooltip() {
        JLabel label = (JLabel) new FileNameCellRenderer()
                .getTableCellRendererComponent(new JTable(), "/data/scans/site-4.e57", false, false, 0, 0);
        assertEquals("site-4", label.getText());
        assertEquals("/data/scans/site-4.e57", label.getToolTipText());
    }

    @Test
    void imagePanelDrawsItsImageScaledToFitTheWidth() {
        BufferedImage image = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 100, 50);
        g.dispose();
        ImagePanel panel = new ImagePanel(image);
        panel.setBackground(Color.WHITE);
        panel.setSize(200, 200);
        BufferedImage screen = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D sg = screen.createGraphics();
        panel.paint(sg);
        sg.dispose();
        assertEquals(Color.RED.getRGB(), screen.getRGB(190, 90));
        assertEquals(Color.WHITE.getRGB(), screen.getRGB(190, 110));
    }

    @Test
    void imagePanel2LoadsEachUrlOnce(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("i.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        URL url = file.toUri().toURL();
        ImagePanel2 panel = new ImagePanel2(url);
        assertSame(url, panel.getUrl());
        assertSame(ImagePanel2.loadImage(url), ImagePanel2.loadImage(url));
    }
}
