package unnamed;

/** Opens a path editor on a new path of a new session, in a new application context. */
class EditorLauncher implements Runnable {
	private final java.util.function.BiFunction<Session3, Group3, javax.swing.JFrame> editor;

	EditorLauncher() {
		this(ObjectEditorFrame::new);
	}

	/** A launcher of the editor that {@code editor} makes for a session and a path (null: a new one). */
	EditorLauncher(java.util.function.BiFunction<Session3, Group3, javax.swing.JFrame> editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		new AppContext4();
		editor.apply(new Session3(), null).setVisible(true);
	}
}
