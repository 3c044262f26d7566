package unnamed;

/** The application log under another name: the same logger and helpers as {@link Log}. */
public final class AppLog extends Log {

	private AppLog() {
	}
}
