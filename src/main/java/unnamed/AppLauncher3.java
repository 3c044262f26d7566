package unnamed;

/**
 * Opens a new TimerWindow and logs any failure.
 */
class AppLauncher3 implements Runnable {
	@Override
	public void run() {
		try {
			new TimerWindow(null, null, "").setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTraceOf(e));
		}
	}
}
