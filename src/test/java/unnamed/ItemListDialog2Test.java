package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** The item list dialog shows one row per item, unticked without a licence, and OK closes it. */
class ItemListDialog2Test {

    @Test
    void showsARowPerItemAndOkClosesIt() {
        ItemListDialog2 dialog = new ItemListDialog2((JFrame) null, new ItemProvider(), "alpha", "beta");
        List<JCheckBox> rows = ModalDriver.find(dialog.getContentPane(), JCheckBox.class);
        assertEquals(List.of("alpha", "beta"), rows.stream().map(JCheckBox::getText).toList());
        assertFalse(rows.get(0).isSelected());
        ModalDriver.whenShown(ItemListDialog2.class, d -> ModalDriver.press(d.getContentPane(), 0));
        dialog.setVisible(true);
        assertFalse(dialog.isDisplayable());
    }
}
