package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** The settings tab of the settings not shown elsewhere: a table of each setting's name and value, values editable. */
public class OtherSettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public OtherSettingsPanel(PropertyManager manager) {
		PropertyStore store = manager.getStore();
		JTable table = new JTable(new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getRowCount() {
				return store.size();
			}

			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public Object getValueAt(int row, int column) {
				Object key = store.keyAt(row);
				return column == 0 ? key : store.get(key);
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 1;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				store.put(store.keyAt(row), value);
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
}
