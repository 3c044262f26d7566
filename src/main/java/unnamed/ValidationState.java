package unnamed;

/** The validation state written into the status of a saved file. */
public enum ValidationState {
	Pending, Validated
}
