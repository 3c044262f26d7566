package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Lists a configuration panel's records anew in its table. */
class RefreshHandler implements ActionListener {
	final ConfigPanel owner;

	RefreshHandler(ConfigPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.tableModel.setRowCount(0);
		owner.fillRows();
	}
}
