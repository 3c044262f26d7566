package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The form mock-up shows its location field on the fixed point, and a four-row table. */
class FormPanelTest {

    @Test
    void showsTheFixedPointAndAFourRowTable() {
        FormPanel panel = new FormPanel();
        BaseToolPanel location = ModalDriver.find(panel, BaseToolPanel.class).get(0);
        assertEquals("500480.123", ModalDriver.find(location, JTextField.class).get(0).getText());
        assertEquals("7000.678", ModalDriver.find(location, JTextField.class).get(2).getText());
        assertEquals(4, ModalDriver.find(panel, JTable.class).get(0).getRowCount());
    }
}
