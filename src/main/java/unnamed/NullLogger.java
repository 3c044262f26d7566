package unnamed;

/** A job logger that passes progress nowhere; its messages go to the log only. */
public final class NullLogger implements Logger2 {

	public static final NullLogger INSTANCE = new NullLogger();

	private NullLogger() {
	}

	@Override
	public void accept(Float progress, String message) {
		if (message != null)
			Log.logger.debug(message);
	}
}
