package unnamed;

/** Listens for changes of the model. */
public interface ModelListener {

	void onModifyEvent(ChangeEvent2 event);

	/** Called when the selection changes. */
	void onEvent(SelectionModel selection);
}
