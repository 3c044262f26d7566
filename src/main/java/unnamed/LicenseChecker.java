/*
 * Checks at startup whether a project session may run under a license file found in its site
 * folder, showing a Swing dialog for each failed check and leaving activated false on any early
 * return. Dialog texts come from a static message table built by XOR-decoding length-prefixed
 * parts. loadLicense reads and parses the file, requires a completed or not-required activation,
 * and copies named license fields into a LicenseManager2. The first constructor then checks, in
 * order, the project id, license text and expiry date, validation status, expiry against a grace
 * window, machine key, email and, in trial mode, an activation key.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseChecker {
	/**
	 * When the license expires within this many days, inclusive, a warning is shown but startup
	 * continues.
	 */
	private final long graceDays = 10;
	public static final boolean debug = false;

	/**
	 * Set true only when the first constructor finishes without an early return; callers read it
	 * through isActivated.
	 */
	private boolean activated = false;

	// message table used by the dialogs, decoded from two encoded blocks
	private static final String[] messages;

	static {
		String[] decoded = new String[47];
		// Filling every slot means any index the blocks never reach still yields a non-null string
		// for the dialog concatenations.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		// count is threaded through both calls, so the second block's parts are stored after the
		// first block's.
		count = decodeBlock("", 31, 116, decoded, count);
		count = decodeBlock("", '!', 49, decoded, count);
		messages = decoded;
		// messages and decoded are the same array, so this write is visible through messages; it
		// runs before licenseFilter is built because static initializers run in source order.
		decoded[9] = "lic";
	}

	// each part after the first is prefixed by a char holding its length
	private static int decodeBlock(String data, int firstLength, int seed, String[] out, int count) {
		int length = data.length();
		int partLength = firstLength;
		// index starts at -1 because the loop increments it first, so the first part begins at 0
		// and later parts begin one past their length char; for example, with firstLength 3, "abc"
		// is taken from 0 to 3, then the char at 3 gives the next length and that part starts at
		// 4.
		int index = -1;
		if (length == 0) return count;
		while (true) {
			index++;
			out[count++] = decodePart(data.substring(index, index + partLength), seed);
			index += partLength;
			if (index >= length)
				return count;
			partLength = data.charAt(index);
		}
	}

	private static String decodePart(String part, int seed) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 107;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 1;
				break;
			case 4:
				key = 57;
				break;
			case 5:
				key = 43;
				break;
			default:
				key = 62;
				break;
			}
			// Each char is XORed with the seed combined with one of seven keys picked by position
			// modulo 7; applying the same XOR twice restores the input.
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	public boolean isActivated() {
		return activated;
	}

	private void setActivated(boolean activated) {
		this.activated = activated;
	}

	private static final LicenceProduct product = LicenceProduct.MYSURVEYPROJECT;
	private LicenseManager2 license;

	public LicenseManager2 getLicense() {
		return license;
	}

	public void setLicense(LicenseManager2 license) {
		this.license = license;
	}

	/**
	 * Matches files by the extension held in messages[9].
	 */
	public static final FileFilter2 licenseFilter = new ExtensionFileType(messages[9]);

	public LicenseChecker(Window parent, AppContext appContext, ProjectSession projectSession) {
		super();
		// A null parent is replaced so every dialog below has an owner window.
		if (parent == null)
			parent = new JFrame();

		// Start off assuming there is no activated license
		setActivated(false);

		// When the session is not forced, every check is skipped and the constructor falls through
		// to setActivated(true).
		if (projectSession.isForced()) {
			Path sitePath = projectSession.getSitePath();
			// Only the first matching file in the site folder is used.
			File licenseFile = findLicenseFile(sitePath.toFile());
			if (licenseFile == null) {
				JOptionPane.showMessageDialog(parent, messages[32] + messages[10] + sitePath + messages[42] + messages[27], messages[46],
						JOptionPane.ERROR_MESSAGE, ResourceLocator.getSplashIcon());
				return;
			}

			// Load the license from the file
			license = LicenseChecker.loadLicense(parent, licenseFile);
			if (license == null) {
				// error notification done in loadLicense
				return;
			}

			// Verify that the requested project matches the license
			if (license.getCustomerId() == null || !license.getCustomerId().equals(projectSession.getId())) {
				String msg = messages[1] + messages[18];
				if (license.getCustomerId() == null)
					msg += messages[35];
				else
					msg += license.getCustomerId() + messages[15];
				JOptionPane.showMessageDialog(parent, msg, messages[0], JOptionPane.ERROR_MESSAGE, ResourceLocator.getSplashIcon());
				return;
			}

			final License verLicense = license.getLicense(); // shortcut
			final LicenseText LicText = verLicense.getLicenseText();

			// Verify that the license is an authorized one
			if (LicText == null || LicText.getLicenseExpireDate() == null) {
				String msg = messages[30] + messages[16];
				JOptionPane.showMessageDialog(parent, msg, messages[34], JOptionPane.ERROR_MESSAGE, ResourceLocator.getSplashIcon());
				return;
			}

			// extract the license ID
			long licenseId = LicText.getLicenseID();

			if (verLicense.getValidationStatus().equals(ValidationStatus.LICENSE_VALID) == false) {
				String msg = messages[3] + licenseId + messages[7] + messages[40] + messages[40];
				msg += messages[25];
				JOptionPane.showMessageDialog(parent, msg, messages[5], JOptionPane.ERROR_MESSAGE, ResourceLocator.getSplashIcon());
				return;
			}

			// verify that the license is not expired
			Date licDate = LicText.getLicenseExpireDate();
			Date today = new Date();
			int expireDays = (int) daysBetween(today, licDate);

			// Negative days mean expired and stop with an error; 0 to 10 days show a warning and
			// continue, with a separate singular text when exactly one day is left.
			if (expireDays <= graceDays) {
				String msg;
				if (expireDays < 0) {
					msg = messages[24] + licenseId + messages[39] + messages[40] + messages[40];
					msg += messages[2];
					JOptionPane.showMessageDialog(parent, msg, messages[20], JOptionPane.ERROR_MESSAGE, ResourceLocator.getSplashIcon());
					return;
				}

				msg = messages[26] + licenseId + messages[45] + messages[40] + messages[40];
				if (expireDays == 1) {
					msg += messages[22];
				} else
					msg += messages[43] + expireDays + messages[8] + messages[40];
				JOptionPane.showMessageDialog(parent, msg, messages[31], JOptionPane.WARNING_MESSAGE, ResourceLocator.getSplashIcon());
			}

			// verify that the machine name is correct
			if (license.getUserName() != null && !license.getUserName().equals("") && !license.getUserName().equals(messages[28])) {
				String username = projectSession.getUserName();
				username = username.substring(0, 2);
				username = padKey(projectSession.getSavedKey());
				// The license user name must equal the session's saved key after padKey.
				if (username == null || !license.getUserName().equals(username)) {
					String msg = messages[44];
					msg += messages[21];
					JOptionPane.showMessageDialog(parent, msg, messages[14], JOptionPane.ERROR_MESSAGE, ResourceLocator.getSplashIcon());
					return;
				}
			}
			// The email check ignores case, and a null application email becomes empty so it fails
			// against a non-empty license email.
			if (license.getUserEmail() != null && !license.getUserEmail().equals("") && !license.getUserEmail().equals(messages[13])) {
				String useremail = appContext.getUserEmail();
				if (useremail == null)
					useremail = "";

				if (!license.getUserEmail().equalsIgnoreCase(useremail)) {
					String msg = messages[6];
					msg += messages[23];
					JOptionPane.showMessageDialog(parent, msg, messages[37], JOptionPane.ERROR_MESSAGE, ResourceLocator.getSplashIcon());
					return;
				}
			}

			// Trial licenses need a key from the password dialog; cancelling or entering nothing
			// returns with activated still false.
			if (license.getTrialMode()) {
				String activationKey = "";
				PasswordDialog passwordDialog = new PasswordDialog(parent);
				activationKey = passwordDialog.promptPassword();
				if (activationKey == null || activationKey.equals(""))
					return;
				license.setActivationKey(activationKey);
			}
		}
		// Success
		setActivated(true);
	}

	/**
	 * Only loads the license; no checks run, so activated stays false.
	 */
	public LicenseChecker(File licenseFile) {
		this.license = loadLicense(null, licenseFile);
	}

	public int daysBetween(Date d1, Date d2) {
		// Divides the millisecond difference by the milliseconds in a day and rounds up: 36 hours
		// ahead gives 1.5, then 2; 12 hours past gives -0.5, then 0, which counts as not yet
		// expired.
		return (int) Math.ceil((d2.getTime() - d1.getTime()) / (1000. * 60 * 60 * 24));
	}

	private static File findLicenseFile(File sitePath) {
		List<File> foundFiles = FileUtil.listFiles(sitePath, licenseFilter, false);
		if (foundFiles.isEmpty() == true)
			return null;
		else
			return foundFiles.get(0);
	}

	/**
	 * Load the given license file and returning the extracted license object
	 * 
	 * @return extracted license object, or null on errors
	 */
	public static LicenseManager2 loadLicense(Component parent, File licFile) {
		LicenseManager2 lm = null;
		License licenseAgain = null;
		if (licFile != null) {
			// This default status is what the check below compares when no License object was
			// produced.
			String activationStatus = messages[11];
			try {
				String licText = FileUtils.readFileToString(licFile);
				licenseAgain = new LicenseSettings(licText, product).getLicense();

				if (licenseAgain != null) {
					activationStatus = licenseAgain.getActivationStatus().toString();
				}
				// Only ACTIVATION_COMPLETED and ACTIVATION_NOT_REQUIRED let loading continue.
				if (!activationStatus.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) && !activationStatus.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
					JOptionPane.showMessageDialog(parent, messages[17] + activationStatus + messages[40], messages[29], JOptionPane.ERROR_MESSAGE);
					return null;
				}
			} catch (IOException ex) {
				// Read failures get a fixed message, while any other exception has its message
				// appended.
				JOptionPane.showMessageDialog(parent, messages[38], messages[33], JOptionPane.ERROR_MESSAGE);
				return null;
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(parent, messages[19] + Log.getMessage(ex), messages[36], JOptionPane.ERROR_MESSAGE);
				return null;
			}
		} // end if
		// Fields are looked up by the LicenseField enum constant names.
		String customerId = LicenseSettings.getField(licenseAgain, LicenseField.PROJECTID.name());
		String customerId2 = LicenseSettings.getField(licenseAgain, LicenseField.LICCODE.name());
		String customerEmail = LicenseSettings.getField(licenseAgain, LicenseField.LICDNS.name());
		String customerId3 = LicenseSettings.getField(licenseAgain, LicenseField.LICHWID.name());
		String customerId4 = LicenseSettings.getField(licenseAgain, LicenseField.KEYSTRING.name());
		String validation = licenseAgain.getValidationStatus().toString();
		// A LicenseManager2 is built only when license text exists; otherwise null is returned,
		// which the constructor treats as a load failure.
		if (licenseAgain.getLicenseText() != null) {
			lm = new LicenseManager2(LicenceProduct.MYSURVEYPROJECT, licenseAgain, licFile);
			lm.setCustomerId(customerId);
			// codeMatched is true when the code field equals messages[12] or messages[4], ignoring
			// case.
			lm.setCodeMatched(customerId2.equalsIgnoreCase(messages[12]) || customerId2.equalsIgnoreCase(messages[4]));
			if (customerId3 != null)
				lm.setHardwareId(customerId3);
			if (customerEmail != null)
				lm.setLicenseDns(customerEmail);
			lm.setKeyString(padKey(customerId4));
		}
		LicenseSettings.update(licenseAgain, false);
		return lm;
	}

	/**
	 * A null key returns null, and a key of 44 or more chars returns unchanged.
	 */
	public static String padKey(String savedKey) {
		if (savedKey == null)
			return null;

		while (savedKey.length() < 44) {
			savedKey = savedKey + "";
		}
		return savedKey;
	}

	@Nullable
	public static String getVolumeSerial(Path fileOrFolder) {
		// An unset path yields null without touching the file system.
		if (CollectionUtil.isUnset(fileOrFolder))
			return null;

		try {
			// The volume is taken from the root of the path, so any file or folder on the same
			// volume gives the same result.
			FileStore store = Files.getFileStore(fileOrFolder.getRoot());
			if (store == null) {
				return null;
			} else {
				String vol = store.getAttribute(messages[41]).toString();
				if (vol != null) {
					// The attribute's decimal text becomes uppercase hex, for example "255"
					// becomes "FF".
					vol = Integer.toHexString(Integer.parseInt(vol.trim())).toUpperCase();
					while (vol.length() < 8)
						vol = "" + vol;
					return vol;
				}
			}
		} catch (IOException e) {
			// I/O failures are logged and the method returns null.
			Log.logger.error(e);
		}
		return null;
	}
}
