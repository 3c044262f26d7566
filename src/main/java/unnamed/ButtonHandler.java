package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adds a record to a configuration panel's element: titled as its name field, owned by the element of its parent combo, starting and ending now. */
class ButtonHandler implements ActionListener {
	final ConfigPanel owner;

	ButtonHandler(ConfigPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		long now = System.currentTimeMillis();
		Item2 parent = owner.itemsByName.get(owner.nameCombo.getSelectedItem());
		owner.schedule.getRecords().add(new Record(String.valueOf(owner.schedule.getRecords().size() + 1),
				owner.nameField2.getText(), parent, now, now));
		new RefreshHandler(owner).actionPerformed(e);
	}
}
