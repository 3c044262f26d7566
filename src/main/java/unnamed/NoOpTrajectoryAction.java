/*
 * A named action tied to a trajectory editor; triggering it has no effect, and the owner is only
 * stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpTrajectoryAction extends AbstractAction {

    final TrajectoryEditor owner;

    NoOpTrajectoryAction(final TrajectoryEditor owner, final String _n) {
        super(_n);
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
    }
}
