/*
 * Sends the file format chosen in the owner's itemCombo to the current AppContext3 context. Events
 * from any other combo box, and selections made while no context is current, change nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Forwards the selected item of the owner's combo box.
 */
class ComboBoxListener implements ActionListener {

    final FilterPanel2 owner;

    ComboBoxListener(FilterPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Ignore events from other sources.
        JComboBox<FileFormat> elem = (JComboBox<FileFormat>) e.getSource();
        if (elem != owner.itemCombo) {
            return;
        }

        FileFormat s = (FileFormat) owner.itemCombo.getSelectedItem();

        // With no current context the selection is dropped, and this listener does not keep it for
        // later.
        if (AppContext3.getCurrent() == null) {
            return;
        }
        AppContext3.getCurrent().setFormat(s);
        
    }
}
