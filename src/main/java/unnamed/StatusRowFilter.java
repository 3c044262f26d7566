package unnamed;

import javax.swing.RowFilter;

/** Hides the ignored files from the table of tracked files, unless the import dialog is set to show them. */
class StatusRowFilter extends RowFilter<EntryTableModel, Object> {

	final FileManager owner;

	StatusRowFilter(FileManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean include(Entry<? extends EntryTableModel, ? extends Object> entry) {
		Object status = entry.getValue(ImportColumn.stateColumn.getIndex());
		ImportDialog dialog = owner.getDialog();
		return status != EntryStatus.IGNORED || (dialog != null && dialog.isIgnoredChecked());
	}
}
