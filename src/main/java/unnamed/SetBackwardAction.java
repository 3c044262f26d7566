/*
 * Sets the owner's timeline to play backward when a timeline exists, then marks the backward
 * button selected and the forward button clear.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SetBackwardAction extends AbstractAction {

    final TimerWindow owner;

    SetBackwardAction(final TimerWindow owner, final String _n) {
        super(_n);
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        if (this.owner.timeline != null) {
            this.owner.timeline.setDirection(PlaybackMode.BACKWARD);
        }
        // Mirrors SetForwardAction, so the two direction buttons act as an exclusive pair.
        this.owner.setBackwardButton.setSelected(true);
        this.owner.setForwardButton.setSelected(false);
    }
}
