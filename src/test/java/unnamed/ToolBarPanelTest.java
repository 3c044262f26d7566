package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
}
