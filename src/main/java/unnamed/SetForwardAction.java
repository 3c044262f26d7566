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
        if (this.owner.player != null) {
            this.owner.player.setDirection(PlaybackMode.FORWARD);
        }
        this.owner.forwardButton.setSelected(true);
        this.owner.backwardButton.setSelected(false);
    }
}
