package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Refreshes a notification's list when the text of its body is edited. */
class DocumentWatcher implements DocumentListener {

	final Component3 owner;

	DocumentWatcher(Component3 owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.refresh();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.refresh();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.refresh();
	}
}
