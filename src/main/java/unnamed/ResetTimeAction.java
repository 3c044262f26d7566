/*
 * Stops the owner's timeline and rewinds its current time to the start time. It then clears both
 * option buttons, which happens even when no timeline is set.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetTimeAction extends AbstractAction {

    final TimerWindow owner;

    ResetTimeAction(final TimerWindow owner, final String _n) {
        super(_n);
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        if (this.owner.timeline != null) {
            this.owner.timeline.setStopped(true);
            // Copies the start time's value into the existing current-time object instead of
            // replacing that object.
            this.owner.timeline.getCurrentTime().setTime(this.owner.timeline.getStartTime().getTime());
        }
        this.owner.selectSecondButton.setSelected(false);
        this.owner.selectFirstButton.setSelected(false);
    }
}
