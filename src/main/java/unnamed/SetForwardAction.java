/*
 * Sets the owner's timeline to play forward when a timeline exists, then marks the forward button
 * selected and the backward button clear.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SetForwardAction extends AbstractAction {

    final TimerWindow owner;

    SetForwardAction(final TimerWindow owner, final String _n) {
        super(_n);
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        if (this.owner.timeline != null) {
            this.owner.timeline.setDirection(PlaybackMode.FORWARD);
        }
        // Mirrors SetBackwardAction, so the two direction buttons act as an exclusive pair.
        this.owner.setForwardButton.setSelected(true);
        this.owner.setBackwardButton.setSelected(false);
    }
}
