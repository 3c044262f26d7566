package unnamed;

/** The kind of a licence: a license4j licence or a Cryptlex one, told apart by the form of its key. */
public enum LicenceType {
	UNDEFINED, LICENSE4J, CRYPTLEX;

	/** The kind of licence key {@code key}: six groups of six letters or digits for Cryptlex, five of five for license4j. */
	public static LicenceType fromKey(String key) {
		String k = key == null ? "" : key.trim().toUpperCase();
		if (k.matches("[A-Z0-9]{6}(-[A-Z0-9]{6}){5}"))
			return CRYPTLEX;
		if (k.matches("[A-Z0-9]{5}(-[A-Z0-9]{5}){4}"))
			return LICENSE4J;
		return UNDEFINED;
	}
}
