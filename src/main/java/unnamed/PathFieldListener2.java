package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Filters the import dialog's table anew on each edit of its custom name field. */
class PathFieldListener2 implements DocumentListener {

	final ImportDialog owner;

	PathFieldListener2(ImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.applyOptions();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.applyOptions();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.applyOptions();
	}
}
