package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Enables the connection dialog's OK button once its key field holds text. */
class DocumentChangeListener implements DocumentListener {

	final ConnectionDialog owner;

	DocumentChangeListener(ConnectionDialog owner) {
		this.owner = owner;
	}

	private void changed() {
		owner.okButton.setEnabled(!owner.keyField.getText().trim().isEmpty());
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		changed();
	}
}
