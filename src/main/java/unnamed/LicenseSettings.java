package unnamed;

import com.license4j.License;

/** The licence settings: the licence, its text and activation state, and the keys to deactivate or modify it online. */
public class LicenseSettings {

	String deactivationKey;
	String modificationKey;
	private final License license;
	private String licenseText;
	private int activationState;

	public LicenseSettings(License license) {
		this.license = license;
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
}
