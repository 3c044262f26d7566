package unnamed;

/** Holds the data of a tree table: the snapshot it shows now. */
public class TreeModelHolder {
	private Bundle data;

	public TreeModelHolder(Bundle data) {
		this.data = data;
	}

	/** Shows {@code data} from now on. */
	public void update(Bundle data) {
		this.data = data;
	}

	private boolean updating;
	private ContainerValue containerValue;

	/** Whether the data is being updated (the tables showing it wait). */
	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public void setContainerValue(ContainerValue value) {
		this.containerValue = value;
	}

	/** The snapshot to show. */
	public Bundle currentData() {
		return data;
	}
}
