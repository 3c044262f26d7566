/*
 * A named action tied to an entry editor frame; triggering it has no effect, and the owner is only
 * stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpEntryEditorAction extends AbstractAction {

    final EntryEditorFrame owner;

    NoOpEntryEditorAction(final EntryEditorFrame owner, final String _n) {
        super(_n);
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
    }
}
