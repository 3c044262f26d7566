package unnamed;

import java.util.ArrayList;
import java.util.List;

import app.input.KeyCombo;

/** The secondary key bindings of the view (the other commands). */
public class SecondarySection {
	private static final List<KeyCombo> combos = new ArrayList<>();

	/** The secondary key combinations. */
	public static List<KeyCombo> getCombos() {
		return combos;
	}

	/** The title of the secondary section. */
	public static Messages getTitle() {
		return Messages.DEFAULT;
	}
}
