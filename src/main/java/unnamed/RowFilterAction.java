package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.sort.RowFilters;

/**
 * Internal Action implementation to set a regex row filter using a text string.
 * The value of the filter is taken from the <code>JTextField</code> given
 * to the constructor.
 */
class RowFilterAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    final TableDemo owner;
    private final JTextField filterField;
	private final JXTable table;
    RowFilterAction(TableDemo parent, String text, JTextField filter, JXTable tabularData) {
        super(text);
	    owner = parent;
	    filterField = filter;
	    table = tabularData;
    }
    @Override
    public void actionPerformed(ActionEvent ev) {
		String[] localState = TableDemo.getStrings();
		String filterText = filterField.getText().trim();
        if(filterText.length() > 0) {
            table.setRowFilter(RowFilters.regexFilter(0, filterText));
            if (localState != null) {
                return;
            }
        }
        table.setRowFilter(null);
    }

}
