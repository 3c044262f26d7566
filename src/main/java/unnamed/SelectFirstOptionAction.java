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
        if (this.owner.player != null) {
            this.owner.player.setRunning(false);
            this.owner.player.setReset(false);
        }
        this.owner.firstOptionButton.setSelected(true);
        this.owner.secondOptionButton.setSelected(false);
    }
}
