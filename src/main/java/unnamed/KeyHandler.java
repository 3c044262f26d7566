package unnamed;

import java.awt.event.KeyEvent;

/** Receives the key events routed to it by the application's key handler registry (see {@link AppContext4}). */
public interface KeyHandler {

	/** Whether this handler takes {@code event}; by default every event. */
	default boolean isKeyHandled(KeyEvent event) {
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

	/** Handles {@code event}; true when it was consumed, by default as {@link #shouldConsumeKey} tells. */
	default boolean handleKey(KeyEvent event) {
		return shouldConsumeKey(event);
	}

	/** Whether {@code event} is consumed by this handler; by default nothing is consumed. */
	default boolean shouldConsumeKey(KeyEvent event) {
		return false;
	}
}
