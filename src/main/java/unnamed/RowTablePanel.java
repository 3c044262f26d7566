package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

/** Shows the values that the row selected in a tree table has for some keys: one line (key, value) a key. */
public class RowTablePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final TabSource model;
	private final String[] keys;
	private final DefaultTableModel rows = new DefaultTableModel(new Object[] { "key", "value" }, 0);

	public RowTablePanel(TabSource model, String[] keys) {
		super(new BorderLayout());
		this.model = model;
		this.keys = keys;
		add(new JTable(rows), BorderLayout.CENTER);
	}

	public TabSource getModel() {
		return model;
	}

	/** Shows the values of the row selected in {@code table} from now on. */
	public void attachTable(BaseTreeTable table) {
		table.addTreeSelectionListener(e -> show(e.getNewLeadSelectionPath()));
	}

	private void show(TreePath path) {
		rows.setRowCount(0);
		if (path == null || !(path.getLastPathComponent() instanceof ObjectTreeNode))
			return;
		NodeTransferable record = ((ObjectTreeNode) path.getLastPathComponent()).getRecord();
		for (String key : keys) {
			Object value;
			try {
				value = record == null ? null : record.getData(key);
			} catch (Exception e) {
				value = null;
			}
			rows.addRow(new Object[] { key, value });
		}
	}
}
