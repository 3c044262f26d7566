/*
 * Opens the panel's editor on the group form for the book of the panel's schedule, passing the
 * panel as owner.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSelectedListener
implements ActionListener {
    final ConfigPanel owner;

    OpenSelectedListener(ConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent x) {
        Item item = FormBuilder.asGroup(owner.schedule.getBook());
        owner.context.getEditor().open(item, owner);
    }
}
