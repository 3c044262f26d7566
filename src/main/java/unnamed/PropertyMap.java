package unnamed;

import java.util.HashMap;

/** A map of named properties. */
public class PropertyMap extends HashMap<Object, Object> {

	/** The value of {@code key} as a {@code type}, or null when it is missing or of another type. */
	public <T> T getAs(Object key, Class<T> type) {
		Object value = get(key);
		return type.isInstance(value) ? type.cast(value) : null;
	}

	/** The number stored under {@code key}, or {@code defaultValue} when there is none. */
	public double getDouble(Object key, double defaultValue) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
	}
}
