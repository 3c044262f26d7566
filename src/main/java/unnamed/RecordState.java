package unnamed;

/** The states of the screen recorder dialog. */
public enum RecordState {
	READY, RECORDING, PAUSED, FINALIZING, REINITIALIZING
}
