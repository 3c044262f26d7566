package unnamed;

import javax.swing.JTable;

/** Binds a route table to its data row: the route of the selected table row becomes the row's preset value. */
class TableModelBinder {

	TableModelBinder(JTable table, DataRow row) {
		table.getSelectionModel().addListSelectionListener(e -> {
			int selected = table.getSelectedRow();
			if (!e.getValueIsAdjusting() && selected >= 0)
				row.setPresetValue(String.valueOf(table.getValueAt(selected, 1)));
		});
	}
}
