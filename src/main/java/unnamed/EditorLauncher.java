package unnamed;

/** Opens a path editor on a new path of a new session, in a new application context. */
class EditorLauncher implements Runnable {
	@Override
	public void run() {
		new AppContext4();
		new ObjectEditorFrame(new Session3(), null).setVisible(true);
	}
}
