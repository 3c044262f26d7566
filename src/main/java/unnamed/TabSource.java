package unnamed;

/** The source of a tab's tree table: its observers and the snapshot of its selection. */
public interface TabSource {
	<L extends EventObserver> void addListener(L listener);

	/** The snapshot of the source's nodes, complete ({@code deep}: sealed). */
	Bundle getSelection(boolean deep);
}
