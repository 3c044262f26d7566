/*
 * Makes the owner panel's edit dialog visible on each action, reusing the same dialog instance the
 * panel holds.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowListener
implements ActionListener {
    final ConfigPanel owner;

    ShowWindowListener(ConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent x) {
        owner.editDialog.setVisible(true);
    }
}
