package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows or hides a column of the column export table as its check box is ticked. */
class ColumnVisibilityListener implements ActionListener {

	final ColumnExportFrame owner;
	private final int column;

	ColumnVisibilityListener(ColumnExportFrame owner, int column) {
		this.owner = owner;
		this.column = column;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.refreshColumn(column, 70, 100);
	}
}
