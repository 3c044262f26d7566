package unnamed;

import java.awt.Cursor;

/** What the mouse does in a view; each mode shows its own cursor. */
public enum InteractionMode {
	NAVIGATION(Cursor.DEFAULT_CURSOR);

	private final int cursorType;

	InteractionMode(int cursorType) {
		this.cursorType = cursorType;
	}

	/** The type of the predefined cursor shown in this mode. */
	public int getCursorType() {
		return cursorType;
	}
}
