package unnamed;

/** Listens for changes of the model. */
public interface ModelListener {

	void onModifyEvent(ChangeEvent2 event);

	/** Called when the selection changes; a listener that does not follow the selection ignores it. */
	default void onEvent(SelectionModel selection) {
	}
}
