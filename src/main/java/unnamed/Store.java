package unnamed;

import java.util.LinkedHashMap;

/** A key/value property store keeping the insertion order of its keys. */
public class Store extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
