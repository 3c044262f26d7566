/*
 * Marks the owning progress panel as cancelled when fired; the action only sets the flag, and any
 * reaction is left to code that reads it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

    /**
     * Internal Action to set the <code>cancelled</code> flag when invoked.
     */
    class SetFlagAction extends AbstractAction {
		final ProgressPanel owner;
        SetFlagAction(ProgressPanel parent, String text) {
            super(text);
	        owner = parent;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            owner.cancelled = true;
        }

    }
