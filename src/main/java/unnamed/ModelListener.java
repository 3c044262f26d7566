package unnamed;

/** Listens for changes of the model. */
public interface ModelListener {

	void onModifyEvent(ChangeEvent2 event);

	/** Called when the model changed: by default, as {@link #onModifyEvent}. */
	default void onModelChange(ChangeEvent2 event) {
		onModifyEvent(event);
	}

	/** Called when the selection changes; a listener that does not follow the selection ignores it. */
	default void onEvent(SelectionModel selection) {
	}
}
