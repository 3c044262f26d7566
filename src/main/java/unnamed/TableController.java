/*
 * Builds a JTable on a FileTableModel that is handed this controller, and puts custom renderers on
 * the file type and status columns. The model field is read back from the table, so the table and
 * the field share one model. Row lookup, removal, update and counting calls all go to that shared
 * model.
 */
package unnamed;

import java.util.List;

import javax.swing.JTable;

/**
 * Holds the file table and its model.
 */
public class TableController {

	public final static FileColumn[] columns = FileColumn.values();
	private JTable table;
	private FileTableModel model;

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public FileTableModel getModel2() {
		return model;
	}

	public void setModel(FileTableModel model) {
		this.model = model;
	}

	public TableController() {
		this.setTable(new JTable(new FileTableModel(this)));
		// The model getters below depend on this line having run, because the field is only set
		// here, from the table's own model.
		this.setModel((FileTableModel) getTable().getModel());
		// Custom renderers for the file type and status columns.
		getTable().getColumnModel().getColumn(FileColumn.FILETYPE.getIndex()).setCellRenderer(
				new TooltipIconRenderer(this));

		ProgressCellRenderer cellRenderer = new ProgressCellRenderer(this);

		
		getTable().getColumnModel().getColumn(FileColumn.STATUS.getIndex())
				.setCellRenderer(cellRenderer);
	}

	/**
	 * The column stays in the column model with the same index. Setting preferred, minimum and
	 * maximum width to zero only collapses it to nothing on screen.
	 */
	public void hideColumn(int index) {
		getTable().getColumnModel().getColumn(index).setPreferredWidth(0);
		getTable().getColumnModel().getColumn(index).setMinWidth(0);
		getTable().getColumnModel().getColumn(index).setMaxWidth(0);
	}

	public void reloadRows() {
		getModel2().reload();
	}

	public void fireRowsUpdated(int firstRow, int lastRow) {
		getModel2().fireTableRowsUpdated(firstRow, lastRow);
	}

	public void removeRow(int rowIndex) {
		getModel2().removeRow(rowIndex);
	}

	public void updateRow(ImageBase item) {
		// Stores the item's current row index on it.
		item.setRowIndex(((FileTableModel) getTable().getModel()).indexOf(item));
	}
	
	/**
	 * Scans from row 0 and returns the first row whose value in the column matches the text,
	 * ignoring case, or -1 if none does. The row that is the same object as exclude is skipped.
	 * For example, rows "a.png" and "A.PNG" searched for "a.png" with row 0 excluded give 1.
	 */
	public int indexOf(String plugin, int columnIndex, ImageBase exclude) {
		int row = -1;

		for (int i = 0; i < getModel2().getRowCount(); i++) {
			if (exclude != null && exclude == getModel2().getRow(i)) {
				// Skip reference matches.
				continue;
			}

			if ((getModel2().getValueAt(i, columnIndex))
					.toString().equalsIgnoreCase(plugin)){
				row = i;
				break;
			}
		}

		return row;
	}

	/**
	 * Uses the same scan and match as indexOf, but returns the matching row object, or null when
	 * no row matches.
	 */
	public ImageBase findRow(String plugin, int columnIndex, ImageBase exclude) {
		for (int i = 0; i < getModel2().getRowCount(); i++) {
			if (exclude != null && exclude == getModel2().getRow(i)) {
				// Skip reference matches.
				continue;
			}

			if ((getModel2().getValueAt(i, columnIndex))
					.toString().equalsIgnoreCase(plugin)) {
				return getModel2().getRow(i);
			}
		}

		return null;
	}

	
	
	/**
	 * An index at or past the row count gives null, but a negative index is still passed to the
	 * model.
	 */
	public ImageBase getRow(int row) {
		return row < getRowCount2() ? getModel2().getRow(row) : null;
	}

	public int getRowCount2() {
		return getModel2().getRowCount();
	}

	public void removeAllRows() {
		// Rows are removed from the last one down, so each removal leaves the indexes still to be
		// visited unchanged.
		for (int i = getModel2().getRowCount() - 1; i >= 0; i--) {
			getModel2().removeRow(i);
		}
	}

	// Counts the rows whose category is in the given list.
	public int countInCategories(List<FileCategory> categories) {
		// Returns 0 when no model has been set.
		if (getModel2() == null) {
			return 0;
		}
		return (int) getModel2().getRows().stream()
				.filter(row -> categories.contains(row.getCategory())).count();
	}

}
