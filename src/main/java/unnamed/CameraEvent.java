package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** A camera edit: named values (such as a position) sent to edit listeners. */
public class CameraEvent {
	/** The edits of a camera's position. */
	public static final CameraEvent CHANGE_CAMERA_POSITION = new CameraEvent();

	private final Map<String, Object> values = new HashMap<>();

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public Collection<Object> values() {
		return values.values();
	}
}
