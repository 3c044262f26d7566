/*
 * Pauses the owner's timeline while leaving it unstopped, then selects the first option button and
 * clears the second. The buttons change even when no timeline is set.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectFirstOptionAction extends AbstractAction {

    final TimerWindow owner;

    SelectFirstOptionAction(final TimerWindow owner, final String _n) {
        super(_n);
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        if (this.owner.timeline != null) {
            this.owner.timeline.setPaused(true);
            this.owner.timeline.setStopped(false);
        }
        // Paired with SelectSecondOptionAction, so at most one of the two buttons is shown as
        // selected.
        this.owner.selectFirstButton.setSelected(true);
        this.owner.selectSecondButton.setSelected(false);
    }
}
