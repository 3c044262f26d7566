package unnamed;

/** A region to render in a pass: what is seen (a shape or a camera), where it goes, and its priority (higher first). */
public class ResultInfo {

	private final Object node;
	private final Object target;
	private final int priority;

	public ResultInfo(Object node, Object target, int priority) {
		this.node = node;
		this.target = target;
		this.priority = priority;
	}

	public Object getNode() {
		return node;
	}

	public Object getTarget() {
		return target;
	}

	public int getPriority() {
		return priority;
	}
}
