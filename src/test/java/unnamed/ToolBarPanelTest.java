package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ToolBarPanelTest {

    @Test
    void modeButtonsApplyTheirSettingsAndUndoRestoresThem() {
        PanelContext model = new PanelContext();
        ToolBarPanel bar = new ToolBarPanel(model);
        List<JRadioButton> radios = ModalDriver.find(bar.getToolBar(), JRadioButton.class);
        List<JButton> buttons = ModalDriver.find(bar.getToolBar(), JButton.class);

        radios.get(1).doClick(); // glider mode: side 2
        assertEquals(2, model.getSide());
        radios.get(3).doClick(); // side B: links 1
        assertEquals(1, model.getModLinks());
        radios.get(7).doClick(); // automatic
        assertTrue(model.isAutoSelected());

        buttons.get(0).doClick(); // undo
        assertEquals(2, model.getModLinks());
        assertEquals(2, model.getSide());
        buttons.get(0).doClick();
        assertEquals(1, model.getSide());
        buttons.get(1).doClick(); // redo
        assertEquals(2, model.getSide());
    }

    @Test
    void viewerActionsSwitchTheTogglesAndSaveAndLoadTheMode() {
        PanelContext model = new PanelContext();
        ToolBarPanel bar = new ToolBarPanel(model);
        List<JRadioButton> radios = ModalDriver.find(bar.getToolBar(), JRadioButton.class);
        List<JButton> buttons = ModalDriver.find(bar.getToolBar(), JButton.class);

        radios.get(4).doClick(); // select mode
        radios.get(6).doClick(); // speed
        radios.get(8).doClick(); // fast
        radios.get(9).doClick(); // slow
        assertTrue(model.isSelectMode() && model.isSpeedSelect() && model.isFast() && model.isSlow());

        buttons.get(2).doClick(); // save
        radios.get(4).doClick();
        assertFalse(model.isSelectMode());
        buttons.get(3).doClick(); // load
        assertTrue(model.isSelectMode());
    }

    @Test
    void theStatusLabelOffersACopyMenuThatCopiesItsText() throws Exception {
        PanelContext model = new PanelContext();
        ToolBarPanel bar = new ToolBarPanel(model);
        Node4 node = new Node4();
        node.setName("north wall");
        model.setCurrentNode(node);
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                model.refresh();
                frame.add(bar.getToolBar());
                frame.pack();
                frame.setVisible(true);
                JLabel status = ModalDriver.find(bar.getToolBar(), JLabel.class).stream()
                        .filter(l -> l.getText().equals("north wall")).findFirst().orElseThrow();
                status.dispatchEvent(new MouseEvent(status, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, true, MouseEvent.BUTTON3));
                JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
                assertSame(status, menu.getInvoker());
                JMenuItem copy = (JMenuItem) menu.getComponent(0);
                assertEquals("Copy", copy.getText());
                copy.doClick();
                MenuSelectionManager.defaultManager().clearSelectedPath();
            });
            assertEquals("north wall", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
