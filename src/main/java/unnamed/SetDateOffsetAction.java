/*
 * Opens a date-time picker seeded with the playhead's time. The chosen date becomes the new start
 * time and the playhead position, and both option buttons are cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SetDateOffsetAction extends AbstractAction {

    final TimerWindow owner;

    SetDateOffsetAction(final TimerWindow owner, final String _n) {
        super(_n);
        this.owner = owner;
    }

    /**
     * Unlike the other timer actions, this one does nothing at all without a timeline; even the
     * buttons stay as they are.
     */
    public void actionPerformed(final ActionEvent event) {
        if (this.owner.timeline != null) {
            final DateTimePickerDialog dtpd = new DateTimePickerDialog(2, this.owner.timeline.getPlayhead().getTime());
            this.owner.timeline.getStartTime().setTime(dtpd.getDate());
            this.owner.timeline.setPlayhead(dtpd.getDate());
            this.owner.selectSecondButton.setSelected(false);
            this.owner.selectFirstButton.setSelected(false);
        }
    }
}
