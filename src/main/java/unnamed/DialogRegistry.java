package unnamed;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registry of the modal dialogs open now (singleton). */
public class DialogRegistry {

	private static final DialogRegistry instance = new DialogRegistry();

	private final List<Window> dialogs = new CopyOnWriteArrayList<>();

	public static DialogRegistry getInstance() {
		return instance;
	}

	public void register(Window dialog) {
		if (!dialogs.contains(dialog))
			dialogs.add(dialog);
	}

	public void unregister(Window dialog) {
		dialogs.remove(dialog);
	}

	/** The dialogs registered, first opened first. */
	public List<Window> getDialogs() {
		return dialogs;
	}
}
