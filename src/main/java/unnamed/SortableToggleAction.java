/*
 * Turns table sorting on or off to match the check box, reading its selection each time the action
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

import org.jdesktop.swingx.JXTable;

/**
 * Internal Action implementation to make the <code>JXTable</code>'s sortable or not.
 */
class SortableToggleAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    final TableDemo owner;
    private final JXTable table;
	private final JCheckBox checkBox;
    SortableToggleAction(TableDemo parent, String text, JXTable tabularData, JCheckBox sortable) {
        super(text);
	    owner = parent;
	    table = tabularData;
	    checkBox = sortable;
    }
    @Override
    public void actionPerformed(ActionEvent ev) {
        // The box is read when the event fires, so after a click the table takes the box's new
        // state.
        table.setSortable(checkBox.isSelected());
    }

}
