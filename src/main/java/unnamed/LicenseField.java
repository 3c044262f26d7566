package unnamed;

/** The custom fields of a project licence (license4j), read by their names. */
public enum LicenseField {
	PROJECTID, LICCODE, LICDNS, LICHWID, KEYSTRING
}
