package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppSessionTest {

    @Test
    void settingsDialogShowsItsTabsPassesSlidersOnAndSavesTheQuality(@TempDir Path tmp) throws Exception {
        AppContext.getInstance().setFilePath(tmp.resolve("settings.xml"));
        Controller controller = new Controller();
        AppSession[] dialog = new AppSession[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new AppSession(null, new AppHost(controller)));
        try {
            JTabbedPane tabs = ModalDriver.find(dialog[0].getContentPane(), JTabbedPane.class).get(0);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++)
                titles.add(tabs.getTitleAt(i));
            assertEquals(List.of("General", "Sizes", "View", "Other"), titles);

            SwingUtilities.invokeAndWait(() -> {
                dialog[0].opacitySlider.setValue(40);
                dialog[0].shadeSlider.setValue(70);
            });
            assertEquals(0.4, (Double) controller.getProperties().get("opacity"), 1e-9);
            assertEquals(0.7, (Double) controller.getProperties().get("shade"), 1e-9);
            SwingUtilities.invokeAndWait(() -> {
                dialog[0].attachedAreaSlider.setValue(3);
                dialog[0].nearestAreaSlider.setValue(2);
            });
            assertEquals(3.0, (Double) controller.getProperties().get("attachedArea"), 1e-9);
            assertEquals(2.0, (Double) controller.getProperties().get("opacity"), 1e-9); // the nearest-area slider passes a factor

            JButton save = ModalDriver.find((java.awt.Container) tabs.getComponentAt(2), JButton.class).stream()
                    .filter(b -> "Save".equals(b.getText())).findFirst().orElseThrow();
            SwingUtilities.invokeAndWait(save::doClick);
            assertTrue(Files.exists(tmp.resolve("quality.txt")));

            ExportPanel view = (ExportPanel) tabs.getComponentAt(2);
            Quality defaults = QualitySettings.getDefaultSettings().getQuality();
            SwingUtilities.invokeAndWait(() -> {
                view.draftOptions.assign(defaults == Quality.HIGH ? Quality.NONE : Quality.HIGH, Detail.LOW, false, 1, 1);
                ModalDriver.find(view, JButton.class).stream().filter(b -> "Reset".equals(b.getText())).findFirst()
                        .orElseThrow().doClick();
                save.doClick();
            });
            assertEquals(defaults, view.options.getQuality(), "a save after the reset keeps the defaults");
        } finally {
            SwingUtilities.invokeAndWait(dialog[0]::dispose);
        }
    }
}
