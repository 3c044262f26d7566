package unnamed;

import java.awt.event.KeyEvent;

/** Receives the key events routed to it by the application's key handler registry (see {@link AppContext4}). */
public interface KeyHandler {

	/** Whether this handler takes {@code event}; by default every event that comes while its window is active. */
	default boolean isKeyHandled(KeyEvent event) {
		return isWindowActive(event);
	}

	/** Whether the window of this handler is active as {@code event} comes; by default the handler has no window of its own. */
	default boolean isWindowActive(KeyEvent event) {
		return true;
	}

	/** Whether the registry should pass {@code event} to this handler. */
	default boolean shouldHandleKey(KeyEvent event) {
		return isKeyHandled(event);
	}

	/** Handles {@code event}; true when it was consumed, by default as {@link #handleKey} tells. */
	default boolean handleKeyEvent(KeyEvent event) {
		return handleKey(event);
	}

	/** Handles {@code event}; true when it was consumed: a key press as {@link #handleKeyPressed} tells, else as {@link #shouldConsumeKey} tells. */
	default boolean handleKey(KeyEvent event) {
		return event.getID() == KeyEvent.KEY_PRESSED ? handleKeyPressed(event) : shouldConsumeKey(event);
	}

	/** Handles the key press {@code event}; true when it was consumed, by default as {@link #shouldConsumeKey} tells. */
	default boolean handleKeyPressed(KeyEvent event) {
		return shouldConsumeKey(event);
	}

	/** Whether the handler's window takes input now; by default it does. */
	default boolean isEnabledForInput() {
		return true;
	}

	/** Whether {@code event} is consumed by this handler; by default as {@link #consumeKeyEvent} tells. */
	default boolean shouldConsumeKey(KeyEvent event) {
		return consumeKeyEvent(event);
	}

	/** Whether {@code event} is consumed by this handler; by default as {@link #onKeyEvent} tells. */
	default boolean consumeKeyEvent(KeyEvent event) {
		return onKeyEvent(event);
	}

	/** Whether {@code event} is consumed by this handler; by default nothing is consumed. */
	default boolean onKeyEvent(KeyEvent event) {
		return false;
	}
}
