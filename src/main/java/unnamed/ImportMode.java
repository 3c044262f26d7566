package unnamed;

/** What the entries of an imported entries file stand for: stations or equipment, named by their type column. */
public enum ImportMode {
	STATION, EQUIPMENT;

	/** The mode of the entries of type {@code type} (its name, in any case), or null when none has it. */
	public static ImportMode of(String type) {
		for (ImportMode mode : values())
			if (mode.name().equalsIgnoreCase(type))
				return mode;
		return null;
	}
}
