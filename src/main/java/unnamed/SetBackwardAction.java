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
        if (this.owner.player != null) {
            this.owner.player.setDirection(PlaybackMode.BACKWARD);
        }
        this.owner.backwardButton.setSelected(true);
        this.owner.forwardButton.setSelected(false);
    }
}
