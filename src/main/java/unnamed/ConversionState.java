package unnamed;

/** The states of a file of the conversion table while it is not progressing: ready, waiting, failed, cancelled. */
public enum ConversionState {
	READY, WAITING, FAILED, CANCELLED;

	/** The state's text, as the table shows it. */
	public String getText() {
		return Messages2.get(name());
	}
}
