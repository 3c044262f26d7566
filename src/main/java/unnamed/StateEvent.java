package unnamed;

/** A change of state about a target that shows an entity. */
public class StateEvent {

	/** What a state event is about. */
	public interface Target {
		Accelerator getEntity();
	}

	private final Target target;
	private ChangeType type;
	private boolean local;
	private Context2 context;
	private java.util.List<Group2> items;

	public StateEvent(Target target) {
		this.target = target;
	}

	/** An event of a change of kind {@code type} to a model's groups ({@code local}: only to them). */
	public StateEvent(ChangeType type, boolean local) {
		this(null);
		this.type = type;
		this.local = local;
	}

	public StateEvent withContext(Context2 context) {
		this.context = context;
		return this;
	}

	public StateEvent withItems(java.util.List<Group2> items) {
		this.items = items;
		return this;
	}

	public ChangeType getType() {
		return type;
	}

	public boolean isLocal() {
		return local;
	}

	public Context2 getContext() {
		return context;
	}

	public java.util.List<Group2> getItems() {
		return items;
	}

	public Target getTarget() {
		return target;
	}
}
