package unnamed;

import java.util.EventListener;

/** Listens to the data shown in a table: it was reset, failed, updated, saved, opened or closed, or its view selection changed. */
public interface DataListener extends EventListener {

	void onReset(DataEvent e);

	void onError(DataEvent e);

	void onUpdate(DataEvent e);

	void onSave(DataEvent e);

	void onOpen(DataEvent e);

	void onClose(DataEvent e);

	/** The selection of a view changed, as {@code selection} tells. */
	void onViewEvent(SelectionModel selection);
}
