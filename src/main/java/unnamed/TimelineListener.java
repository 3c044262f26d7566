package unnamed;

/** Receives the ticks and mode changes of a {@link Timeline}. */
public interface TimelineListener {

	void onTick(long currentMillis, long playheadMillis);

	void onModeChanged(PlaybackMode mode);

	void reset();

	/** Restarts the listener's frame clock; true when it must redraw at once. */
	default boolean resetClock() {
		return false;
	}
}
