package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The model of a file table: one row per file ({@link ImageBase}), with the columns of {@link FileColumn}. */
public class FileTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final TableController controller;
	private final List<ImageBase> rows = new ArrayList<>();

	public FileTableModel(TableController controller) {
		this.controller = controller;
	}

	public TableController getController() {
		return controller;
	}

	/** Adds {@code row} at the end. */
	public void addRow(ImageBase row) {
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void removeRow(int index) {
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	public ImageBase getRow(int index) {
		return rows.get(index);
	}

	public List<ImageBase> getRows() {
		return rows;
	}

	/** The row of {@code row}, or -1. */
	public int indexOf(ImageBase row) {
		return rows.indexOf(row);
	}

	/** Shows the rows again as they are now. */
	public void reload() {
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return TableController.columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return TableController.columns[column].name();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ImageBase row = rows.get(rowIndex);
		switch (TableController.columns[columnIndex]) {
		case NAME:
			return row.getEntryName();
		case FILETYPE:
			return row.getScanType();
		default:
			return row.getProgress();
		}
	}
}
