package unnamed;

/** Play state and direction of a {@link Timeline}. */
public enum PlaybackMode {
	FORWARD, BACKWARD, PLAY, PAUSE, STOP
}
