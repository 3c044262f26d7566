package unnamed;

/** A product a licence is issued for; its prefix names its licence files. */
public enum LicenceProduct {
	MYSURVEYAPPLICATION, MYSURVEYADMIN, MYSURVEYPROJECT;

	/** The prefix of the product's licence files. */
	public String getPrefix() {
		return name().toLowerCase();
	}
}
