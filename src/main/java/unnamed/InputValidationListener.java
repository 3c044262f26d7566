/*
 * Enables or disables the owning ConnectionDialog's OK button after each change to the key field's
 * document. All three DocumentListener callbacks run the same check. An empty key, or one equal to
 * the decoded placeholder, turns the button off; otherwise the key is accepted only when
 * LicenceType.fromKey maps it to something other than UNDEFINED.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class InputValidationListener implements DocumentListener {
	final ConnectionDialog owner;

	/**
	 * Creates the listener for the given dialog
	 * @param dialog The parent dialog instance
	 */
	InputValidationListener(ConnectionDialog dialog) {
		this.owner = dialog;
	}

	// revalidate the input on every change
	@Override
	public void changedUpdate(DocumentEvent documentEvent){ updateButtonState(); }
	@Override
	public void removeUpdate(DocumentEvent documentEvent){ updateButtonState(); }
	@Override
	public void insertUpdate(DocumentEvent documentEvent) { updateButtonState(); }

	public void updateButtonState(){
		int t = ItemProvider.getMode();
		String k = owner.keyField.getText();
		// Nothing changes until the dialog has created its button.
		if (owner.okButton != null) {
			if (k.equals("") || k.equals(placeholder)) {
				owner.okButton.setEnabled(false);
				// With a nonzero mode the method stops with the button off; in mode 0 the
				// LicenceType check below decides.
				if (t != 0) return;
			}
			// finally enable/disable okButton by evaluating key
			owner.okButton.setEnabled(LicenceType.fromKey(k)
					!= LicenceType.UNDEFINED);
		}
	}

	private static final String placeholder;

	// decodes the placeholder text
	static {
		char[] buffer = "".toCharArray();
		int x = 0;
		if (buffer.length > 0) do {
			int key;
			switch (x % 7) {
			case 0:
				key = 14;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 68;
				break;
			case 4:
				key = 78;
				break;
			case 5:
				key = 105;
				break;
			default:
				key = 35;
				break;
			}
			// Each character is XORed with a key chosen by its position modulo 7, combined with a
			// fixed constant.
			buffer[x] = (char) (buffer[x] ^ (81 ^ key));
			x++;
		} while (x < buffer.length);
		placeholder = new String(buffer).intern();
	}
}
