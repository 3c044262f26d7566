package unnamed;

/** Category of a reported {@link Issue}. */
public enum Category {
	FILECHECK_HEADER,
	LINECHECK_STATE_MISSING,
	LINECHECK_STATION_NAME,
	LINECHECK_COORDINATES,
	LINECHECK_STATE_DELETE_WITH_EQUIPMENT,
	LINECHECK_STATE_DONE_WITHOUT_EQUIPMENT,
	LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT,
	LOCATORCHECK_NOT_FOUND,
	EQUIPMENTCHECK_DUPLICATED,
	RF_ALREADY_EXISTS_IN_DE;

	private static Counter[] counters;

	public static Counter[] getCounters() {
		return counters;
	}

	/** The category's shown name: the message of its constant's name. */
	public String getDisplayName() {
		return Messages.get(name());
	}
}
