package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the password dialog's text in clear while its eye button is held down. */
class ButtonMouseAdapter extends MouseAdapter {

	final PasswordDialog owner;

	ButtonMouseAdapter(PasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		owner.passwordField.setEchoChar((char) 0);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		owner.passwordField.setEchoChar('\u2022');
	}
}
