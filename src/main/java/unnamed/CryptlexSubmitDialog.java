package unnamed;

import javax.swing.JDialog;

/** The licence submission dialog for a Cryptlex licence: the share dialog with the offline request of this machine. */
public class CryptlexSubmitDialog extends ShareDialog {

	private static final long serialVersionUID = 1L;

	/** The dialog to submit ({@code activate}: an activation, else a deactivation) the request of {@code sessionId} on machine {@code hardwareId}. */
	public CryptlexSubmitDialog(JDialog parent, boolean activate, String sessionId, String hardwareId, ItemProvider provider) {
		super(parent, activate, sessionId, hardwareId, provider);
	}
}
