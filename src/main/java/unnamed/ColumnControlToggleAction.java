/*
 * Toggles whether the table's column control is shown, copying the check box's current selection
 * into the table each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

import org.jdesktop.swingx.JXTable;

/**
 * Internal Action implementation to change the visibility of the <code>JXTable</code>'s column
 * control.
 */
class ColumnControlToggleAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    final TableDemo owner;
    private final JXTable table;
	private final JCheckBox checkBox;
    ColumnControlToggleAction(TableDemo parent, String text, JXTable tabularData, JCheckBox visible) {
        super(text);
	    owner = parent;
	    table = tabularData;
	    checkBox = visible;
    }
    @Override
    public void actionPerformed(ActionEvent ev) {
        // The box is read when the event fires, so the table matches the box's state after the
        // click.
        table.setColumnControlVisible(checkBox.isSelected());
    }

}
