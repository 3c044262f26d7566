package unnamed;

/** What the editor windows of a session report their focus to: the program's focus tracker. */
public interface Config {

	default FocusTracker getFocusTracker() {
		return FocusTracker.getInstance();
	}
}
