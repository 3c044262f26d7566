package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JRadioButton;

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
}
