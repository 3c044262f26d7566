/*
 * A named action tied to a schedule frame whose handler does nothing when it is triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpScheduleAction extends AbstractAction {

    final ScheduleFrame owner;

    NoOpScheduleAction(final ScheduleFrame owner, final String _n) {
        super(_n);
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
    }
}
