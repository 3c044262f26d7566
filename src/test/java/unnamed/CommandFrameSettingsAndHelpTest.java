package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings, options, recorder and help screens that the main frame's menus open. */
class CommandFrameSettingsAndHelpTest {

    @TempDir
    Path dir;

    @AfterEach
    void closeAll() throws Exception {
        CommandFrameTest.closeWindows();
    }

    @Test
    void settingsShowTheirTabsAndSaveAChangedKeyNavigationSetting() throws Exception {
        CommandFrame frame = CommandFrameTest.open(Files.createDirectories(dir.resolve("project")));
        Path saved = AppContext.getInstance().getFilePath();
        AppContext.getInstance().setFilePath(dir.resolve("settings"));
        List<String> tabs = new java.util.ArrayList<>();
        try {
            ModalDriver.whenShown(SettingsDialog.class, d -> {
                JTabbedPane pane = ModalDriver.find(d.getContentPane(), JTabbedPane.class).get(0);
                for (int i = 0; i < pane.getTabCount(); i++)
                    tabs.add(pane.getTitleAt(i));
                ControlPanel3 bindings = ModalDriver.find(d.getContentPane(), ControlPanel3.class).get(0);
                ModalDriver.find(bindings, JSpinner.class).get(1).setValue(12); // the step limit
                d.getRootPane().getDefaultButton().doClick();
            });
            CommandFrameTest.click(frame.toolsMenu, "Settings");
        } finally {
            AppContext.getInstance().setFilePath(saved);
        }
        assertEquals(List.of("General", "Sharing", "Bindings", "Interface", "System"), tabs);
        assertEquals(12, frame.host.stepLimit);
        assertEquals(12, frame.handler.getController().getMaxSteps());
    }

    @Test
    void unitsSetTheChosenLengthUnitShownByItsLabel() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        Object before = ModelSettings.PIPE_DIAM.getValue();
        AtomicReference<String> shown = new AtomicReference<>();
        try {
            ModalDriver.whenAsked(d -> {
                @SuppressWarnings("unchecked")
                JComboBox<Object> units = ModalDriver.find(d, JComboBox.class).stream()
                        .filter(c -> c.getItemAt(0) == LengthUnit.METRE).findFirst().orElseThrow();
                units.setSelectedItem(LengthUnit.CENTIMETER);
                shown.set(((JLabel) units.getRenderer().getListCellRendererComponent(new JList<>(), LengthUnit.CENTIMETER,
                        2, true, false)).getText());
                d.dispose();
            });
            CommandFrameTest.click(frame.viewMenu, "Units");
            assertEquals(LengthUnit.CENTIMETER, ModelSettings.PIPE_DIAM.getValue());
            assertEquals("CENTIMETER", shown.get());
        } finally {
            ModelSettings.PIPE_DIAM.setValue(before, false);
        }
    }

    @Test
    void imageOptionsApplyTheChosenAngleOnOk() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        AtomicReference<OptionsDialog> dialog = new AtomicReference<>();
        ModalDriver.whenShown(OptionsDialog.class, d -> {
            dialog.set(d);
            ModalDriver.find(d.getContentPane(), JRadioButton.class).get(3).doClick();
            d.getRootPane().getDefaultButton().doClick();
        });
        CommandFrameTest.click(frame.toolsMenu, "Image options");
        assertEquals(Math.PI, dialog.get().getOptions().angle, 1e-9);
    }

    @Test
    void theRecorderOffersTheOpenViews() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        SwingUtilities.invokeAndWait(() -> {
            Component2 view = new Component2();
            view.setName("test view");
            javax.swing.JFrame viewer = new javax.swing.JFrame();
            viewer.add(view);
            viewer.pack();
            viewer.setVisible(true);
        });
        CommandFrameTest.click(frame.toolsMenu, "Record screen");
        RecorderDialog recorder = (RecorderDialog) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof RecorderDialog && w.isShowing()).findFirst().orElseThrow();
        JComboBox<?> devices = ModalDriver.find(recorder.getContentPane(), JComboBox.class).get(0);
        List<Object> names = new java.util.ArrayList<>();
        for (int i = 0; i < devices.getItemCount(); i++)
            names.add(devices.getItemAt(i));
        assertTrue(names.contains("test view"), names.toString());
    }

    @Test
    void theNoticeShowsTheSessionsNoticeFileUntilReady() throws Exception {
        CommandFrame frame = CommandFrameTest.open(Files.createDirectories(dir.resolve("project")));
        Path home = Files.createDirectories(dir.resolve("home"));
        Files.writeString(home.resolve("notice.html"), "<html>the terms</html>");
        String previous = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        AtomicReference<String> text = new AtomicReference<>();
        try {
            ModalDriver.whenShown(JDialog.class, d -> {
                JTextPane pane = ModalDriver.find(d.getContentPane(), JTextPane.class).get(0);
                text.set(pane.getText());
                ModalDriver.press(d, 0); // Ready
            });
            CommandFrameTest.click(frame.helpMenu, "Notice");
        } finally {
            System.setProperty("user.home", previous);
        }
        assertTrue(text.get().contains("the terms"), text.get());
    }

    @Test
    void licensedItemsListTheProductsUntickedWithoutALicence() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        List<String> names = new java.util.ArrayList<>();
        List<Boolean> ticked = new java.util.ArrayList<>();
        ModalDriver.whenShown(ItemListDialog2.class, d -> {
            for (JCheckBox row : ModalDriver.find(d.getContentPane(), JCheckBox.class)) {
                names.add(row.getText());
                ticked.add(row.isSelected());
            }
            ModalDriver.press(d, 0); // OK
        });
        CommandFrameTest.click(frame.helpMenu, "Licensed items");
        assertEquals(List.of("MYSURVEYAPPLICATION", "MYSURVEYADMIN", "MYSURVEYPROJECT"), names);
        assertEquals(List.of(false, false, false), ticked);
    }

    @Test
    void theLicenceScreenOpensOnTheSessionsRefusedLicenceAndOffersToEnterAKey() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        frame.session.setProvider(new ItemProvider(frame.session, "not a licence")); // as the launcher sets it
        AtomicReference<LicenseDialog> shown = new AtomicReference<>();
        List<String> buttons = new java.util.ArrayList<>();
        ModalDriver.whenShown(LicenseDialog.class, d -> {
            shown.set(d);
            ModalDriver.find(d.getContentPane(), javax.swing.JButton.class).stream().filter(javax.swing.JButton::isVisible)
                    .forEach(b -> buttons.add(b.getText()));
            d.closeDialog();
        });
        CommandFrameTest.click(frame.helpMenu, "Licence");
        assertSame(frame.session.getLicenseManager(), shown.get().licenseManager);
        assertFalse(shown.get().licenseManager.isValid());
        assertEquals(List.of("Next", "Close"), buttons); // a refused licence hides its activation buttons: Next asks for a key
    }

    @Test
    void aboutShowsTheVersionAndTheUser() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        List<String> texts = new java.util.ArrayList<>();
        ModalDriver.whenShown(AboutDialog.class, d -> {
            ModalDriver.find(d.getContentPane(), JLabel.class).forEach(l -> texts.add(l.getText()));
            d.dispose();
        });
        CommandFrameTest.click(frame.helpMenu, "About");
        assertTrue(texts.contains(BuildInfo.getVersion() + " " + BuildInfo.getBuild()), texts.toString());
        assertTrue(texts.contains(System.getProperty("user.name")), texts.toString());
    }
}
