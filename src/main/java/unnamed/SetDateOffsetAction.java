package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SetDateOffsetAction extends AbstractAction {

    final TimerWindow owner;

    SetDateOffsetAction(final TimerWindow owner, final String _n) {
        super(_n);
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        if (this.owner.player != null) {
            final DateTimePickerDialog dtpd = new DateTimePickerDialog(2, this.owner.player.getReferenceTime().getTime());
            this.owner.player.setStartTime(dtpd.getSelectedTime());
            this.owner.player.setReferenceTime(dtpd.getSelectedTime());
            this.owner.secondOptionButton.setSelected(false);
            this.owner.firstOptionButton.setSelected(false);
        }
    }
}
