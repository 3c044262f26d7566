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
        if (this.owner.player != null) {
            this.owner.player.setReset(true);
            this.owner.player.getCurrentTime().setTime(this.owner.player.getStartTime().getTime());
        }
        this.owner.secondOptionButton.setSelected(false);
        this.owner.firstOptionButton.setSelected(false);
    }
}
