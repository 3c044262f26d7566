package unnamed;

/** How much a logged message weighs. */
public enum LogLevel {
	INFO, ERROR
}
