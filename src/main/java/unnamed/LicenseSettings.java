package unnamed;

import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/** The licence settings: the licence, its text and activation state, and the keys to deactivate or modify it online. */
public class LicenseSettings {

	String deactivationKey;
	String modificationKey;
	private final License license;
	private String licenseText;
	private int activationState;

	/** Where a licence text is read from when the caller names no other place: the licence cache. */
	public static final String DEFAULT_SOURCE = "cache";

	/** The public key licences are checked against: a licence text, lost with the program's strings. */
	private static final String PUBLIC_KEY = "";

	/** The licence the program runs under, or null. */
	private static License registered;

	public LicenseSettings(License license) {
		this.license = license;
	}

	/** The settings of licence text {@code text} of {@code product}, checked by license4j (offline). */
	public LicenseSettings(String text, LicenceProduct product) {
		this(LicenseValidator.validate(text, PUBLIC_KEY, product.name(), null, null, null, null));
		this.licenseText = text;
	}

	/** The settings of licence text {@code text} of the given kind, read from {@code source}. */
	public LicenseSettings(String text, int kind, String source, LicenceProduct product) {
		this(text, product);
	}

	/** The edition a licence grants (UNDEFINED for an unknown one), or null without a licence text. */
	public static EdfMode getMode(License license) {
		if (license == null || license.getLicenseText() == null)
			return null;
		return EdfMode.fromHeader(license.getLicenseText().getLicenseValidProductEdition());
	}

	/** Makes {@code license} the licence the program runs under ({@code autoSave}: the caller saves it when it changes). */
	public static void register(License license, boolean autoSave) {
		registered = license;
	}

	/** Whether the registered licence is valid and issued for product {@code item}. */
	public static boolean grants(String item) {
		License l = registered;
		return l != null && l.getValidationStatus() == ValidationStatus.LICENSE_VALID && l.getLicenseText() != null
				&& item != null && item.equals(l.getLicenseText().getLicenseValidProductID());
	}

	/** The licence ({@code refresh} is for callers that re-read it). */
	public License getLicense(boolean refresh) {
		return license;
	}

	public String getLicenseText() {
		return licenseText;
	}

	public void setLicenseText(String licenseText) {
		this.licenseText = licenseText;
	}

	public int getActivationState() {
		return activationState;
	}

	public void setActivationState(int activationState) {
		this.activationState = activationState;
	}

	/** The custom field {@code name} of {@code license} (signed, else unsigned), or null. */
	public static String getField(License license, String name) {
		if (license == null || license.getLicenseText() == null)
			return null;
		String value = license.getLicenseText().getCustomSignedFeature(name);
		return value != null ? value : license.getLicenseText().getCustomUnsignedFeature(name);
	}

	/** Makes {@code license} the licence the program runs under, when it is valid (see {@link #register}). */
	public static void update(License license, boolean autoSave) {
		if (license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID)
			register(license, autoSave);
	}

	public License getLicense() {
		return getLicense(false);
	}
}
