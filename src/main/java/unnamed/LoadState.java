package unnamed;

/** The states of a manager's (or a loader's) activation, with the progress of a load. */
public enum LoadState {
	UNACTIVATED,
	IN_PROGRESS,
	NOAPPSTATE,
	READY;

	private double progress;

	/** The percentage of the current load done. */
	public double getProgress() {
		return progress;
	}

	/** Records the percentage of {@code state}'s load done. */
	public static void setProgress(LoadState state, double percent) {
		if (state != null)
			state.progress = percent;
	}
}
