package unnamed;

/** How a project validates its files: not at all, on request, or always. */
public enum ValidationMode {
	DEFAULT, VALIDATION, MANDATORYVALIDATION;

	/** Whether files go through validation in this mode. */
	public boolean isValidating() {
		return this != DEFAULT;
	}
}
