package unnamed;

/** The settings of the histogram chart: selected series, description, histogram mode, log scale and balance. */
public enum SettingId implements ItemType {
	SERIALIZER,
	HRH,
	HISTO_MODE,
	LOG_SCALE,
	HISTO_BALANCE;

	/** {@code id} as a setting of this kind, or null. */
	public static SettingId from(ItemType id) {
		return id instanceof SettingId ? (SettingId) id : null;
	}
}
