/*
 * Action listener for a config panel whose handler ignores every event, so its control has no
 * effect.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener
implements ActionListener {
    final ConfigPanel owner;

    NoOpActionListener(ConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent aevent) {
    }
}
