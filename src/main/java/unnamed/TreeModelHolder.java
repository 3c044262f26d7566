package unnamed;

/** Holds the data of a tree table: the snapshot it shows now. */
public class TreeModelHolder {
	private Bundle data;

	public TreeModelHolder(Bundle data) {
		this.data = data;
	}

	/** The snapshot to show. */
	public Bundle currentData() {
		return data;
	}
}
