package unnamed;

/** The data of a result: the target (a schedule element) it refers to. */
public class Data {
	private final Target target;

	public Data(Target target) {
		this.target = target;
	}

	public Target getTarget() {
		return target;
	}
}
