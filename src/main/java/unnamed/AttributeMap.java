package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named text attributes, in the order they were set. */
public class AttributeMap extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;

	public AttributeMap() {
	}

	public AttributeMap(Map<String, String> other) {
		super(other);
	}
}
