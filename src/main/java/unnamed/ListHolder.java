package unnamed;

/** A request on a list: the action, the list value it concerns and the row index. */
public class ListHolder {
	public final ListAction action;
	public final Object value;
	public final int index;

	public ListHolder(ListAction action, Object value, int index) {
		this.action = action;
		this.value = value;
		this.index = index;
	}

	public ListHolder(ListAction action, Object value) {
		this(action, value, -1);
	}
}
