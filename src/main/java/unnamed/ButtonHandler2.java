package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

/** Removes the records selected in a configuration panel's table from its element. */
class ButtonHandler2 implements ActionListener {
	final ConfigPanel owner;

	ButtonHandler2(ConfigPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int[] rows = owner.table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			rows[i] = owner.table.convertRowIndexToModel(rows[i]);
		Arrays.sort(rows);
		for (int i = rows.length - 1; i >= 0; i--)
			owner.schedule.getRecords().remove(rows[i]);
		new RefreshHandler(owner).actionPerformed(e);
	}
}
