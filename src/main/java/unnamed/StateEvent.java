package unnamed;

/** A change of state about a target that shows an entity. */
public class StateEvent {

	/** What a state event is about. */
	public interface Target {
		Accelerator getEntity();
	}

	private final Target target;

	public StateEvent(Target target) {
		this.target = target;
	}

	public Target getTarget() {
		return target;
	}
}
