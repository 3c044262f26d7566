package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point3;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The import screens and the data, scene and image browsers, opened from the main frame's menus. */
class CommandFrameImportTest {

    @TempDir
    Path dir;

    private final Account previous = AppContext3.getAccount();
    private Account account;

    /** A new current account for each test, which the controller's run initializes. */
    @BeforeEach
    void newAccount() {
        account = new Account("site");
        AppContext3.setAccount(account);
    }

    @AfterEach
    void closeAll() throws Exception {
        AppContext3.setAccount(previous);
        CommandFrameTest.closeWindows();
    }

    /** The first showing window of {@code type}. */
    static <W extends Window> W showing(Class<W> type) {
        return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).map(type::cast)
                .findFirst().orElseThrow();
    }

    /** Types {@code file} into the path field of the option dialog that shows, then presses its Close button. */
    private static void whenOptionDialogShows(Path file) {
        ModalDriver.whenShown(JDialog.class, d -> {
            JTextField path = ModalDriver.find(d.getContentPane(), JTextField.class).get(0);
            path.setText(file.toString());
            path.postActionEvent();
            ModalDriver.whenAsked(report -> report.dispose());
            SwingUtilities.invokeLater(() -> ModalDriver.find(d.getContentPane(), JButton.class).stream()
                    .filter(b -> b.getText().contains("Close")).findFirst().orElseThrow().doClick());
        });
    }

    @Test
    void importPointsMakesTheRowsOfACsvFilePointsOfTheAccount() throws Exception {
        Path csv = Files.writeString(dir.resolve("points.csv"), "Key,Title,X,Y,Z,Category,URI,Parent\n"
                + "site/P1,Pump,1.5,2,3,valve,http://example.org/p1,\n");
        AppContext.getInstance().setFilePath(dir.resolve("settings.xml"));
        CommandFrame frame = CommandFrameTest.open(dir);
        whenOptionDialogShows(csv);
        CommandFrameTest.click(frame.fileMenu, "Import points");

        List<ImportTask.PluginInfo> points = account.getModel().getRootGroup().getChildren().stream()
                .filter(ImportTask.PluginInfo.class::isInstance).map(ImportTask.PluginInfo.class::cast).toList();
        assertEquals(List.of("P1"), points.stream().map(ImportTask.PluginInfo::getKey).toList());
        assertEquals("valve", points.get(0).getCategory());
    }

    @Test
    void importItemValuesSetsTheValuesOfTheNamedItems() throws Exception {
        Path table = Files.writeString(dir.resolve("values.csv"), "name,material,weight\nbeam,steel,12\ncolumn,wood,3\n");
        AppContext.getInstance().setFilePath(dir.resolve("settings.xml"));
        CommandFrame frame = CommandFrameTest.open(dir);
        Sphere2 beam = new Sphere2();
        beam.setName("beam", false);
        beam.setCenter(new Point3());
        beam.init(); // placed: its bounds are defined
        Sphere2 column = new Sphere2();
        column.setName("column", false);
        column.setCenter(new Point3());
        column.init();
        account.getContext().addItem(beam, -1);
        account.getContext().addItem(column, -1);
        whenOptionDialogShows(table);
        CommandFrameTest.click(frame.fileMenu, "Import item values");

        assertEquals("steel", beam.getProperty("material"));
        assertEquals("12", beam.getProperty("weight"));
        assertEquals("wood", column.getProperty("material"));
    }

    @Test
    void dataPathShowsTheProjectTableAndAppliesTheChosenRowHeight() throws Exception {
        AppContext.getInstance().setFilePath(dir.resolve("settings.xml"));
        CommandFrame frame = CommandFrameTest.open(dir);
        EventDispatcher table = frame.host.getEventDispatcher();
        List<Boolean> showsTable = new ArrayList<>();
        ModalDriver.whenShown(PathPickerDialog.class, d -> {
            showsTable.add(SwingUtilities.isDescendingFrom(table, d));
            ModalDriver.find(d.getContentPane(), JRadioButton.class).get(2).doClick(); // large
            ModalDriver.find(d.getContentPane(), JButton.class).stream()
                    .filter(b -> "Close".equals(b.getText())).findFirst().get().doClick();
        });
        CommandFrameTest.click(frame.toolsMenu, "Data path");

        assertEquals(List.of(true), showsTable);
        assertEquals(39, table.getRowHeight());
        assertEquals("large", frame.host.getSettings().getRowHeightMode());
    }

    @Test
    void sceneBrowserShowsASceneLoadedIntoTheControllerAndSetsItsUnit() throws Exception {
        Path file = Files.writeString(dir.resolve("plant.att"), DocumentLoaderTest.ATT);
        CommandFrame frame = CommandFrameTest.open(dir);
        CommandFrameTest.click(frame.toolsMenu, "Scene browser");
        SceneBrowserDialog browser = showing(SceneBrowserDialog.class);
        SceneNode scene = new SceneNode(frame.handler.getController().getSceneContainer());
        SwingUtilities.invokeAndWait(() -> scene.initialize("plant", file.toString(), false));

        assertTrue(browser.isLoaded());
        assertSame(scene, browser.getScene());
        UnitSettingsPanel side = ModalDriver.find(browser.getContentPane(), UnitSettingsPanel.class).get(0);
        assertTrue(ModalDriver.find(side, JLabel.class).stream().anyMatch(l -> l.isVisible() && "plant".equals(l.getText())));
        SwingUtilities.invokeAndWait(() -> ModalDriver.find(side, JComboBox.class).get(1).setSelectedItem(LengthUnit.CENTIMETER));
        assertEquals(LengthUnit.CENTIMETER, scene.getUnit());
    }

    @Test
    void imageFolderListsAndShowsTheImagesOfTheSelectedFolder() throws Exception {
        Path image = dir.resolve("facade.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
        CommandFrame frame = CommandFrameTest.open(dir);
        ImageFolder folder = new ImageFolder(null, account);
        folder.setLabel("facade", false);
        folder.addImage(image, false, true);
        account.getContext().addItem(folder, -1);
        frame.handler.getController().setSelection(folder);
        CommandFrameTest.click(frame.toolsMenu, "Image folder");

        ImageBrowserDialog browser = showing(ImageBrowserDialog.class);
        JList<?> list = ModalDriver.find(browser.getContentPane(), JList.class).get(0);
        assertEquals(1, list.getModel().getSize());
        assertEquals("facade.png", list.getModel().getElementAt(0));
        assertTrue(ModalDriver.find(browser.getContentPane(), JLabel.class).stream()
                .anyMatch(l -> l.getText() != null && l.getText().endsWith(image.toString())));
    }
}
