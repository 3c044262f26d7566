package unnamed;

/** Opens the waypoint list of a new path of a new session, in a new application context. */
class ListLauncher implements Runnable {
	@Override
	public void run() {
		new AppContext4();
		Session3 session = new Session3();
		new RecordListFrame(session, new Group3(session, 1, "")).setVisible(true);
	}
}
