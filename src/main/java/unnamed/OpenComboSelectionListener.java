/*
 * Opens the editor on the group form for the book of the item named in the panel's name combo.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenComboSelectionListener
implements ActionListener {
    final ConfigPanel owner;

    OpenComboSelectionListener(ConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent x) {
        // Combo entries must match the itemsByName keys.
        String s = (String)owner.nameCombo.getSelectedItem();
        Item item = FormBuilder.asGroup(owner.itemsByName.get((Object)s).getBook());
        owner.context.getEditor().open(item, owner);
    }
}
