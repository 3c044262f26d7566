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

	/** The form of the object's values: an editor for each value it holds. */
	default javax.swing.JComponent getPanel() {
		return ComponentBuilder.build(ItemFactory.create(getItemTypes().toArray(new ItemType[0]), this));
	}

	/** The item types of {@link #getItemTypes()} as a stream. */
	default java.util.stream.Stream<ItemType> itemTypes() {
		return getItemTypes().stream();
	}

	/**
	 * An option of an object of class {@code D}: a value of the kind {@code type}, labelled by {@code label}, read by
	 * {@code getter}, stored by {@code setter}, editable as {@code access} tells.
	 */
	static <D, V> BoundOption<D, V> create(ItemType type, String label, java.util.function.Function<D, V> getter,
			java.util.function.BiFunction<D, V, Boolean> setter, java.util.function.Function<D, EditMode> access) {
		return new BoundOption<>(type, label, getter, setter, access);
	}

	/** An option whose value its owner reads and stores through functions (see {@link #create}). */
	final class BoundOption<D, V> implements ImportOption {
		private final ItemType type;
		private final String label;
		private final java.util.function.Function<D, V> getter;
		private final java.util.function.BiFunction<D, V, Boolean> setter;
		private final java.util.function.Function<D, EditMode> access;

		BoundOption(ItemType type, String label, java.util.function.Function<D, V> getter,
				java.util.function.BiFunction<D, V, Boolean> setter, java.util.function.Function<D, EditMode> access) {
			this.type = type;
			this.label = label;
			this.getter = getter;
			this.setter = setter;
			this.access = access;
		}

		@Override
		public String name() {
			return label;
		}

		/** The kind of the option's value. */
		public ItemType getType() {
			return type;
		}

		@SuppressWarnings("unchecked")
		public Object get(Object owner) {
			return getter.apply((D) owner);
		}

		@SuppressWarnings("unchecked")
		public boolean set(Object owner, Object value) {
			return setter.apply((D) owner, (V) value);
		}

		@SuppressWarnings("unchecked")
		public EditMode getAccess(Object owner) {
			return access.apply((D) owner);
		}
	}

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
