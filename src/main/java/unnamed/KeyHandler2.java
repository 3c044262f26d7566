package unnamed;

import java.awt.event.KeyEvent;

/** Handles the key events given to it; true when the event was handled. */
public interface KeyHandler2 {

	boolean handleKey(KeyEvent event);
}
