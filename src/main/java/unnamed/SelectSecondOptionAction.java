/*
 * Resumes the owner's timeline by clearing both paused and stopped, then selects the second option
 * button and clears the first. The buttons change even without a timeline.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectSecondOptionAction extends AbstractAction {

    final TimerWindow owner;

    SelectSecondOptionAction(final TimerWindow owner, final String _n) {
        super(_n);
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        if (this.owner.timeline != null) {
            this.owner.timeline.setPaused(false);
            this.owner.timeline.setStopped(false);
        }
        this.owner.selectSecondButton.setSelected(true);
        this.owner.selectFirstButton.setSelected(false);
    }
}
