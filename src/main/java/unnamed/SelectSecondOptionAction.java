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
        if (this.owner.player != null) {
            this.owner.player.setRunning(true);
        }
        this.owner.secondOptionButton.setSelected(true);
        this.owner.firstOptionButton.setSelected(false);
    }
}
