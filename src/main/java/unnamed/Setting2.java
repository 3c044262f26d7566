package unnamed;

/** The settings of the render and culling debug panel ({@link IconStatsPanel}). */
public enum Setting2 implements ItemType {
	METHOD, WALK_METHOD, OLD_SORT, RANGE_START, RANGE_END, OVERLAP, INFLATE, GO_BEHIND, BY_TAN, MAX_POINTS,
	HISTO_POINTS, HISTO_SPIKES, HISTO, FREEZE_UPDATE, SHOW_FRUSTUM, SHOW_BB, COLORIZE_NODES, PERF;

	/** {@code item} as a setting of the panel, or null when it is none. */
	public static Setting2 fromItem(ItemType item) {
		return item instanceof Setting2 ? (Setting2) item : null;
	}
}
