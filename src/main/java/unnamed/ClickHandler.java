package unnamed;

/** Receives the mouse events of a viewer. */
public interface ClickHandler {
	void onEvent(Event2 event);
}
