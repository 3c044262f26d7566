package unnamed;

/** Starts a {@link ConfigFrame} with all its panels in a new application context. */
class FrameLauncher implements Runnable {

	@Override
	public void run() {
		new AppContext4();
		final Session3 session = new Session3();
		final ConfigFrame frame = new ConfigFrame("", () -> session,
				(byte) (ConfigFrame.FLAG_TOP | ConfigFrame.FLAG_MIDDLE | ConfigFrame.FLAG_BOTTOM));
		frame.initUi();
		frame.setVisible(true);
	}
}
