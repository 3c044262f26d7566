package unnamed;

/** A part of a window that shows the items of the model and hears when the model changes. */
public interface ModelClient {

	/** The model {@code model} changed: the client loads its items again. */
	void load(Model model);
}
