package unnamed;

import java.util.HashSet;
import java.util.Set;

/** Licence provider: tells which licensed items are available. */
public class ItemProvider {
    private final Set<String> licensedItems = new HashSet<>();

    /** Whether the program's licence grants {@code item} (see {@link LicenseSettings#register}). */
    public static boolean isItemAvailable(String item) {
        return LicenseSettings.grants(item);
    }

    public LicensedItem getItem(String name) {
        return new LicensedItem(name, isItemAvailable(name));
    }

    /** The licence provider's web site: this machine unless the "licence.server" system property names another. */
    private static final String SERVER = System.getProperty("licence.server", "http://localhost/");

    /** How the share dialog words its mail subject and body (guard flags, 0 by default). */
    private static int subjectMode, bodyMode;

    public static int getSubjectMode() {
        return subjectMode;
    }

    public static int getBodyMode() {
        return bodyMode;
    }

    /** The program the licence is for. */
    public String getName() {
        return BuildInfo.appName;
    }

    public String getDescription() {
        return BuildInfo.getSummary();
    }

    /** The licensed items, comma-separated. */
    public String getDetails() {
        return String.join(", ", licensedItems);
    }

    /** The provider's page for sharing an item ({@code item}) or an entry. */
    public java.net.URL getUrl(boolean item) {
        try {
            return new java.net.URL(SERVER);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text the share dialog copies for pasting on the provider's page. */
    public String getClipboardText(boolean item) {
        return getName() + " " + getDetails();
    }

    /** A licensed item by name, and whether the licence grants it. */
    public record LicensedItem(String name, boolean licensed) {
    }

	// The licence the program runs under: license4j's, read from a licence text (LicenseSettings checks it offline).

	private Session session;
	private LicenceProduct product = LicenceProduct.MYSURVEYAPPLICATION;
	private LicenseManager2 details;
	private com.license4j.License license;
	private LicenceType type = LicenceType.LICENSE4J;
	private EdfMode edfMode;
	private boolean required = true;
	private String error = "";
	private String loadError = "";

	/** Guard flags (an obfuscation flag): plain static stores, 0 unless set. */
	private static int mode, primary, secondary;

	public static int getMode() {
		return mode;
	}

	public static int primaryFlag() {
		return primary;
	}

	public static int secondaryFlag() {
		return secondary;
	}

	public ItemProvider() {
	}

	/** The program's licence given by licence text {@code text}. */
	public ItemProvider(Session session, String text) {
		this(session, LicenceProduct.MYSURVEYAPPLICATION, text);
	}

	/** The licence of {@code product} stored for {@code session} (its licence file), if any. */
	public ItemProvider(Session session, LicenceProduct product) {
		this.session = session;
		this.product = product;
		details = new LicenseManager2(product);
		if (details.findLicenseFile(session))
			license = details.loadLicense(null);
		error = license == null ? "" : license.getValidationStatus().toString();
		if (isLicensed())
			LicenseSettings.register(license, false);
	}

	/** The licence of {@code product} given by licence text {@code text}. */
	public ItemProvider(Session session, LicenceProduct product, String text) {
		this.session = session;
		this.product = product;
		load(text);
	}

	private void load(String text) {
		try {
			license = new LicenseSettings(text, product).getLicense(false);
			details = new LicenseManager2(product, license, null);
			error = license == null ? "" : license.getValidationStatus().toString();
		} catch (RuntimeException e) {
			license = null;
			error = String.valueOf(e.getMessage());
		}
		if (isLicensed())
			LicenseSettings.register(license, false);
	}

	/** Whether the licence is valid (checked against the program's public key). */
	public boolean isValid() {
		return license != null && license.getValidationStatus() == com.license4j.ValidationStatus.LICENSE_VALID;
	}

	/** Whether the licence lets the program run: valid, and activated where it needs activation. */
	public boolean isLicensed() {
		return isValid() && (isLicenseActivated() || isActivationNotRequired());
	}

	/** Gives the licence up (a floating licence goes back to its server). */
	public void release() {
		if (license != null)
			license.stopFloatingLicenseCheckTimers();
		LicenseSettings.register(null, false);
	}

	/** Whether the program needs the licence (the licence dialog shows while it has none). */
	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean shouldShowDialog() {
		return required && !isLicensed();
	}

	public LicenceType getType() {
		return type;
	}

	public LicenceType getLicenceType() {
		return type;
	}

	/** The licence's details (user, files). */
	public LicenseManager2 getLicenseDetails() {
		return details;
	}

	public boolean hasLicense() {
		return license != null && license.getLicenseText() != null;
	}

	/** The licence's id, "" without a licence. */
	public String getIdentifier() {
		return hasLicense() ? String.valueOf(license.getLicenseText().getLicenseID()) : "";
	}

	public String getProductName() {
		return hasLicense() ? license.getLicenseText().getLicenseProductName() : product.name();
	}

	public String getVersionText() {
		return hasLicense() ? String.valueOf(license.getLicenseText().getLicenseValidProductVersion()) : "";
	}

	/** The licence text, "" without a licence. */
	public String getLicenseKey() {
		return license == null ? "" : String.valueOf(license.getLicenseString());
	}

	/** The licence's validation status. */
	public String getStatusText() {
		return license == null ? "" : license.getValidationStatus().toString();
	}

	/** Why the licence was refused. */
	public String getErrorMessage() {
		return error;
	}

	/** Why the licence file last loaded was refused. */
	public String getLoadErrorMessage() {
		return loadError;
	}

	public String getUserInfo(UserInfoField field) {
		return details == null ? "" : details.getUserField(field);
	}

	private java.util.Date getExpiry() {
		return hasLicense() ? license.getLicenseText().getLicenseExpireDate() : null;
	}

	public boolean isExpired() {
		java.util.Date expiry = getExpiry();
		return expiry != null && expiry.before(new java.util.Date());
	}

	/** Whether the licence ends within 10 days. */
	public boolean hasAdditionalNotice() {
		java.util.Date expiry = getExpiry();
		return expiry != null && !isExpired() && expiry.getTime() - System.currentTimeMillis() < 10L * 24 * 3600 * 1000;
	}

	/** {@code date} (the licence's expiry for null) as a date, "" for none. */
	public String formatExpiry(java.util.Date date) {
		java.util.Date d = date != null ? date : getExpiry();
		return d == null ? "" : java.text.DateFormat.getDateInstance().format(d);
	}

	public String getExpiryText() {
		return formatExpiry(null);
	}

	public boolean isLicenseActivated() {
		return license != null && license.getActivationStatus() == com.license4j.ActivationStatus.ACTIVATION_COMPLETED;
	}

	public boolean isActivationNotRequired() {
		return license != null && license.getActivationStatus() == com.license4j.ActivationStatus.ACTIVATION_NOT_REQUIRED;
	}

	/** Cryptlex licences name their activation buttons themselves. */
	public boolean hasCustomButtonText() {
		return type == LicenceType.CRYPTLEX;
	}

	public boolean isOfflineActivationAllowed() {
		return hasLicense() && !isLicenseActivated();
	}

	public boolean isOfflineDeactivationAllowed() {
		return isLicenseActivated();
	}

	/** Licence files can be loaded for license4j licences. */
	public boolean isFileImportAllowed() {
		return type == LicenceType.LICENSE4J;
	}

	/** Whether the user must pick the edition: a licence that names none. */
	public boolean requiresModeSelection() {
		return hasLicense() && !EdfMode.isActive(getEdfMode());
	}

	/** The edition: the one chosen, else the licence's, UNDEFINED without a licence. */
	public EdfMode getEdfMode() {
		if (edfMode != null)
			return edfMode;
		EdfMode licensed = LicenseSettings.getMode(license);
		return licensed == null ? EdfMode.UNDEFINED : licensed;
	}

	public void setEdfMode(EdfMode mode) {
		this.edfMode = mode;
	}

	/** Keeps activation key {@code key} for the licence; false (with the reason) for a key of no known form or without a licence. */
	public boolean applyLicenseKey(String key) {
		if (LicenceType.fromKey(key) == LicenceType.UNDEFINED || !hasLicense()) {
			error = key;
			return false;
		}
		details.setActivationKey(key);
		return true;
	}

	/** The licence file ({@code backup}: its backup). */
	public java.io.File getLicenseFile(boolean backup) {
		return details == null ? null : backup ? details.getBackupFile() : details.getLicenseFile();
	}

	/** Reads the licence from {@code file}. */
	public void loadLicenseFile(java.io.File file) {
		try {
			load(java.nio.file.Files.readString(file.toPath()));
			loadError = error;
		} catch (java.io.IOException e) {
			loadError = String.valueOf(e.getMessage());
		}
	}

	/** Activates the licence at the provider's server ({@link #getUrl}, this machine unless set); whether it is activated. */
	public boolean activate() {
		if (!hasLicense())
			return false;
		license = com.license4j.LicenseValidator.autoActivate(license, SERVER);
		error = license.getActivationStatus().toString();
		return isLicenseActivated();
	}

	/** The licence's settings for the licence workers, with the provider's server ({@link #getUrl}) to deactivate or modify it at. */
	public LicenseSettings getSettings() {
		LicenseSettings settings = new LicenseSettings(license);
		settings.setLicenseText(getLicenseKey());
		settings.deactivationKey = SERVER;
		settings.modificationKey = SERVER;
		return settings;
	}

	/** Takes what a licence worker did to {@code settings}: a licence whose text it cleared is given up. */
	public void update(LicenseSettings settings) {
		if (settings.getLicenseText() == null) {
			release();
			license = null;
		}
	}
}
