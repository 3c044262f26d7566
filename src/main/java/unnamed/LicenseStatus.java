package unnamed;

/** The kind of licence the program runs under: none known yet, or a distribution (reseller) licence. */
public enum LicenseStatus {
	NONE, DISTRIB
}
