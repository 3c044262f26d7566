package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The items whose data the OpenCL device computes; the default set belongs to the device in use. */
public class SourceItems {

	private final List<Node5> defaults = new CopyOnWriteArrayList<>();

	/** The items computed on the device in use; cleared when another device is chosen. */
	public List<Node5> getDefault() {
		return defaults;
	}
}
