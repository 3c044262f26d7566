package unnamed;

import java.util.ArrayList;
import java.util.List;

import app.input.KeyCombo;

/** The settings of rotating the view by keys: its key combinations and the forward limit (negative: reversed; 0: the default). */
public class RotationSettings {
	private static final List<KeyCombo> combos = new ArrayList<>();
	private static int forwardLimit;

	/** The key combinations that rotate the view. */
	public static List<KeyCombo> getCombos() {
		return combos;
	}

	/** The title of the rotation section. */
	public static Messages getTitle() {
		return Messages.DEFAULT;
	}

	/** The forward limit, 0 when unset. */
	public static int getForwardLimit() {
		return forwardLimit;
	}

	public static void setForwardLimit(int limit) {
		forwardLimit = limit;
	}

}
