package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;
import java.util.WeakHashMap;

/**
 * An object whose typed values can be read, set and observed by {@link ItemType}. Unless an implementation
 * overrides them, the values and observers live in a per-object store.
 */
public interface Accelerator {

	/** The type of plain option entries. */
	ItemType DEFAULT_TYPE = () -> "DEFAULT";

	/** The per-object stores behind the default methods. */
	Map<Accelerator, Map<ItemType, Object>> VALUES = Collections.synchronizedMap(new WeakHashMap<>());
	Map<Accelerator, ObserverRegistry> OBSERVERS = Collections.synchronizedMap(new WeakHashMap<>());

	/** The item types this object holds values for. */
	default List<ItemType> getItemTypes() {
		return new ArrayList<>(VALUES.getOrDefault(this, Map.of()).keySet());
	}

	default Object getValue(ItemType type) {
		return VALUES.getOrDefault(this, Map.of()).get(type);
	}

	/** The edit access of {@code type}'s value: editable unless an implementation says otherwise. */
	default EditMode getEditMode(ItemType type, Object value) {
		return EditMode.ENABLED;
	}

	/** Stores {@code value} under {@code type}; true when the stored value changed. */
	default boolean setValue(ItemType type, Object value, boolean set) {
		Object old = VALUES.computeIfAbsent(this, k -> new HashMap<>()).put(type, value);
		return !Objects.equals(old, value);
	}

	default void addObserver(ItemType type, Observer observer) {
		OBSERVERS.computeIfAbsent(this, k -> new ObserverRegistry()).add(type, observer);
	}

	default void removeObserver(ItemType type, Observer observer) {
		ObserverRegistry registry = OBSERVERS.get(this);
		if (registry != null)
			registry.remove(type, observer);
	}

	default void notifyObservers(ItemType type, Object currentValue) {
		ObserverRegistry registry = OBSERVERS.get(this);
		if (registry != null)
			registry.notifyObservers(type, currentValue);
	}
}
