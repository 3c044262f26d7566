package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The language combo selects the row of a code, else the first row. */
class LabeledComboBoxTest {

    @Test
    void anUnknownCodeSelectsTheFirstRow() {
        LabeledComboBox box = new LabeledComboBox();
        box.setSelectedIndex(box.getItemCount() - 1);
        box.selectItem("ZZ-unknown");
        assertEquals(0, box.getSelectedIndex());
        assertEquals(((String[]) box.getItemAt(0))[2], box.getSelectedCode());
    }

    @Test
    void aKnownCodeSelectsItsRow() {
        LabeledComboBox box = new LabeledComboBox();
        String code = ((String[]) box.getItemAt(2))[2];
        box.selectItem(code.toUpperCase());
        assertEquals(2, box.getSelectedIndex());
        assertEquals(code, box.getSelectedCode());
    }
}
