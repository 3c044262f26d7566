/*
 * Deactivates the owner's license through license4j in the background. Then, on the UI thread, it
 * clears the license text and sets activation state 0 only if deactivation completed. The dialog
 * is hidden in either case.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseValidator;

import javax.swing.SwingWorker;

class LicenseDeactivateWorker extends SwingWorker
{
	final LicenseSettings owner;

	LicenseDeactivateWorker(LicenseSettings owner, ProgressDialog2 dialog)
	{
		this.owner=owner;
		
		this.dialog=dialog;
	}

	@Override protected void done()
	{
		if(license.getActivationStatus()==ActivationStatus.DEACTIVATION_COMPLETED)
		{
			owner.setLicenseText(null);
			owner.setActivationState(0);
		}
		
		dialog.setVisible(false);
	}

	@Override protected License doInBackground()
	{
		license=LicenseValidator.autoDeactivate(owner.getLicense(false),owner.deactivationKey);
		
		return license;
	}

	private final ProgressDialog2 dialog;
	/**
	 * Assigned in doInBackground and read in done, which SwingWorker runs after it.
	 */
	License license;
}
