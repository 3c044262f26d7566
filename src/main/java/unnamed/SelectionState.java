package unnamed;

/**
 * The selection state of a scene object: selected, hovered or locked, the selected part, the edit mode with its
 * properties, the selected vertex and extra data. {@link #SELECTED_VERTEX} is the state a view highlights a selected
 * vertex with.
 */
public class SelectionState {

	public static final SelectionState SELECTED_VERTEX = new SelectionState(true, 0);

	private boolean selected;
	private boolean hovered;
	private boolean locked;
	private SelectionInfo target = new SelectionInfo();
	private Defaults2 mode = Defaults2.DEFAULT;
	private PropertyStore properties = new PropertyStore();
	private int vertexIndex = -1;
	private Object data;

	public SelectionState() {
	}

	private SelectionState(boolean selected, int vertexIndex) {
		this.selected = selected;
		this.vertexIndex = vertexIndex;
	}

	/** Takes over all of {@code other}'s state. */
	public void copyFrom(SelectionState other) {
		selected = other.selected;
		hovered = other.hovered;
		locked = other.locked;
		target = other.target;
		mode = other.mode;
		properties = other.properties;
		vertexIndex = other.vertexIndex;
		data = other.data;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isHovered() {
		return hovered;
	}

	public boolean isLocked() {
		return locked;
	}

	public SelectionInfo getTarget() {
		return target;
	}

	public Defaults2 getMode() {
		return mode;
	}

	public PropertyStore getProperties() {
		return properties;
	}

	public int getVertexIndex() {
		return vertexIndex;
	}

	public Object getData() {
		return data;
	}
}
