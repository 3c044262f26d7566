package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The physical dimensions that values are shown in, each with the type of its unit. */
public enum Dimension2 {
	LENGTH(LengthUnit.class), ANGLE(Double.class), SURFACE(Double.class), VOLUME(Double.class), TIME(Unit.class);

	private final Class<?> valueClass;

	Dimension2(Class<?> valueClass) {
		this.valueClass = valueClass;
	}

	/** The unit enum of the dimension; a plain number type where the dimension has no units yet. */
	/** The number observers of the dimension are registered under (see {@link LocaleManager#addObserver}). */
	public int getId() {
		return ordinal();
	}

	public Class<?> getValueClass() {
		return valueClass;
	}

	/** The unit preferences whose unit is of this dimension. */
	public List<ModelSettings> getSettings() {
		List<ModelSettings> settings = new ArrayList<>();
		for (ModelSettings s : ModelSettings.values()) {
			if (valueClass.isInstance(s.getValue()))
				settings.add(s);
		}
		return settings;
	}
}
