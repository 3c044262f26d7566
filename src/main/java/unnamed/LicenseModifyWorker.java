/*
 * Sends new license data for the owner's license to license4j in the background. Then, on the UI
 * thread, it stores the returned license text and sets activation state 1 on success. The dialog
 * is hidden in either case.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ModificationStatus;

import javax.swing.SwingWorker;

class LicenseModifyWorker extends SwingWorker
{
	final LicenseSettings owner;

	LicenseModifyWorker(LicenseSettings owner, ProgressDialog2 dialog, String newLicenseData)
	{
		this.owner=owner;
		
		this.dialog=dialog;
		
		this.newLicenseData=newLicenseData;
	}

	@Override protected void done()
	{
		// A modification that was already completed earlier also counts as success, so the stored
		// text is refreshed from the returned license.
		if
		(
			license.getModificationStatus()==ModificationStatus.MODIFICATION_COMPLETED
			||
			license.getModificationStatus()==ModificationStatus.MODIFICATION_COMPLETED_PREVIOUSLY
		)
		{
			owner.setLicenseText(license.getLicenseString());
			owner.setActivationState(1);
		}
		
		dialog.setVisible(false);
	}

	@Override protected License doInBackground()
	{
		license=LicenseValidator.modifyLicense(owner.getLicense(false),owner.modificationKey,newLicenseData);
		
		return license;
	}

	private final String newLicenseData;
	private final ProgressDialog2 dialog;
	/**
	 * Assigned in doInBackground and read in done, which SwingWorker runs after it.
	 */
	License license;
}
