/*
 * Shows and enables six controls of the config panel when the source check box is ticked, and
 * hides and disables them when it is cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class PanelToggleListener
implements ActionListener {
    final ConfigPanel owner;

    PanelToggleListener(ConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent aevent) {
        JCheckBox box = (JCheckBox)aevent.getSource();
        boolean state = box.isSelected();
        // Each control gets the same value for visibility and enablement; unlike the radio
        // enablers, none is null-checked, so all six must exist.
        owner.statusLabel.setVisible(state);
        owner.statusLabel.setEnabled(state);
        owner.primaryCombo.setVisible(state);
        owner.primaryCombo.setEnabled(state);
        owner.addButton.setVisible(state);
        owner.addButton.setEnabled(state);
        owner.hintLabel.setVisible(state);
        owner.hintLabel.setEnabled(state);
        owner.secondaryCombo.setVisible(state);
        owner.secondaryCombo.setEnabled(state);
        owner.removeButton.setVisible(state);
        owner.removeButton.setEnabled(state);
    }
}
