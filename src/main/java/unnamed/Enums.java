package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Helpers for enums. */
public final class Enums {

	private Enums() {
	}

	/** The constants of {@code type} by name. */
	public static <E extends Enum<E>> Map<String, E> mapByName(Class<E> type) {
		Map<String, E> map = new HashMap<>();
		for (E constant : type.getEnumConstants())
			map.put(constant.name(), constant);
		return map;
	}
}
