/*
 * Shows the group form for the item related to the dialog's current entry, inside the dialog's
 * parent panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenItemAltListener
implements ActionListener {
    final EditDialog owner;

    OpenItemAltListener(EditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent x) {
        // currentEntry is read on each click, not at construction.
        Item item = FormBuilder.asGroup(owner.currentEntry.getRelated());
        owner.context.getApp().display(item, EditDialog.getParentPanel(owner), true, RenderMode2.DEFAULT);
    }
}
