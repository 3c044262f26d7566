package unnamed;

import javax.swing.SwingWorker;

/** Activates the licence of a licence dialog in the background, then shows the outcome in the dialog. */
public class ActivationWorker extends SwingWorker<Boolean, Void> {

	private final LicenseDialog dialog;

	public ActivationWorker(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		return dialog.licenseManager.activate();
	}

	@Override
	protected void done() {
		dialog.messageLabel.setText(dialog.licenseManager.getErrorMessage());
		dialog.nextButton.setEnabled(true);
		dialog.updateView();
	}
}
