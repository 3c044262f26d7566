/*
 * Holds one EntryTableModel and a SwingX JXTable built on it, with a UnitValueEditor for cells of
 * type UnitValue. Entry, mode and refresh calls all go to that same model instance.
 */
package unnamed;

import java.util.List;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

public class TableHolder {

	private EntryTableModel model = new EntryTableModel();
	private final JXTable table = new JXTable(model);

	public EntryTableModel getModel() {
		return model;
	}

	public JXTable getTable() {
		return table;
	}

	public TableHolder() {
        table.setDefaultEditor(UnitValue.class, new UnitValueEditor());
	}

	
	public EntryTableModel getCurrentModel() {
		return getModel();
	}

	public List<Entry2> getItems() {
		return getModel().getEntries();
	}

	/**
	 * The column keeps its index and stays in the column model. Only its widths are forced to
	 * zero.
	 */
	public void hideColumn(int index) {
		// Collapse the column to zero width.
		if (getModel() == null) {
			return;
		}
		final TableColumnModel tm = getTable().getColumnModel();
		final TableColumn deselectedColumn = tm.getColumn(index);
		deselectedColumn.setPreferredWidth(0);
		deselectedColumn.setMinWidth(0);
		deselectedColumn.setMaxWidth(0);
	}

	public void clearItems() {
		EntryTableModel model = getModel();
		if (model != null) {
			model.clear();
		}
	}

	public void addItem(Entry2 item) {
		// Adds the item to the model, if there is one.
		EntryTableModel model = getModel();
		if (model != null) {
			model.addEntry(item);
		}
	}

	/** Shows the entries anew. */
	public void refresh() {
		// Tells every table listener that all the data changed, so the table redraws every row.
		model.fireTableDataChanged();
	}

	/**
	 * The mode is kept on the model itself, and getMode reads it back from there.
	 */
	public void setMode(int mode) {
		this.model.mode = mode;
	}

	public int getMode() {
		return this.model.mode;
	}

	public Entry2 getItem(int row) {
		EntryTableModel model = getModel();
		if (model != null) {
			return model.getEntry(row);
		}
		return null;
	}
}
