/*
 * A named action tied to a configuration frame whose handler does nothing when it is triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpConfigAction extends AbstractAction {

    final ConfigFrame owner;

    NoOpConfigAction(final ConfigFrame owner, final String _n) {
        super(_n);
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
    }
}
