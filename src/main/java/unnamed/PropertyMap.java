package unnamed;

import java.util.HashMap;

/** A map of named properties. */
public class PropertyMap extends HashMap<Object, Object> {

	public PropertyMap() {
	}

	/** A copy of {@code other}. */
	public PropertyMap(PropertyMap other) {
		super(other);
	}

	/** The value of {@code key} as a {@code type}, or null when it is missing or of another type. */
	public <T> T getAs(Object key, Class<T> type) {
		Object value = get(key);
		return type.isInstance(value) ? type.cast(value) : null;
	}

	/** The flag stored under {@code key}, or {@code defaultValue} when there is none. */
	public boolean getBoolean(Object key, boolean defaultValue) {
		Object value = get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	/** The whole number stored under {@code key}, or {@code defaultValue} when there is none. */
	public int getInt(Object key, int defaultValue) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).intValue() : defaultValue;
	}

	/** The number stored under {@code key}, or {@code defaultValue} when there is none. */
	public double getDouble(Object key, double defaultValue) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
	}
}
