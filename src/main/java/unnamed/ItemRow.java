package unnamed;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** A row showing a licensed item's name, ticked when the licence grants it. */
class ItemRow extends JPanel {
    ItemRow(ItemProvider.LicensedItem item) {
        super(new BorderLayout());
        JCheckBox box = new JCheckBox(item.name(), item.licensed());
        box.setEnabled(false);
        add(box, BorderLayout.CENTER);
    }
}
