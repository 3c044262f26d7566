package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action whose {@link #actionPerformed(ActionEvent)}
 * method is <strong>empty</strong>.
 */
class NoOpAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	NoOpAction(String message) {
		super(message);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// does nothing
	}

}
