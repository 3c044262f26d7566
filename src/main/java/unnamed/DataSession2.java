package unnamed;

/** The values a data event carries, by key. */
public class DataSession2 extends PropertyStore {

	/** The value stored under {@code key}, or null. */
	public Object getValue(String key) {
		return get(key);
	}
}
