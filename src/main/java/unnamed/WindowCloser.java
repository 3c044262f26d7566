package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the password dialog's window cancels it: the typed text is cleared. */
class WindowCloser extends WindowAdapter {

	final PasswordDialog owner;

	WindowCloser(PasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.passwordField.setText("");
		owner.closeDialog();
	}
}
