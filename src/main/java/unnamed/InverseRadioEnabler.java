/*
 * Disables the owner panel's mode combo and apply button while the source radio button is
 * selected, and enables them otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class InverseRadioEnabler
implements ActionListener {
    final ConfigPanel owner;

    InverseRadioEnabler(ConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent aevent) {
        boolean selected = ((JRadioButton)aevent.getSource()).isSelected();
        // Either control may be null, so each is skipped when absent.
        if (owner.modeCombo != null) {
            owner.modeCombo.setEnabled(!selected);
        }
        if (owner.applyButton != null) {
            owner.applyButton.setEnabled(!selected);
        }
    }
}
