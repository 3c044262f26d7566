package unnamed;

/** Kinds of view events observed by workflows. */
public enum EventType2 {
	MOUSE_ANY,
	MOUSE_CLICK,
	MOUSE_HOVER,
	DEFAULT,
	EVT_TYPE_MOUSE_PRESSED,
	EVT_TYPE_MOUSE_RELEASED,
	/** Events of the 3D views: image shown, history changed, opened, closed, rendering finished, orientation changed. */
	EVT_TYPE_IMAGE_OK,
	EVT_TYPE_HISTORY_CHANGE,
	EVT_TYPE_OPEN,
	EVT_TYPE_CLOSE,
	EVT_TYPE_FINISHED,
	EVT_TYPE_ORIENT_CHANGE,
	/** More events of the 3D views: computed, depth shown, faded in, field of view changed, mouse moved, entered, left, none, picked. */
	EVT_TYPE_CALC_OK,
	EVT_TYPE_DEPTH_OK,
	EVT_TYPE_FADED_IN,
	EVT_TYPE_FOV_CHANGE,
	EVT_TYPE_MOUSEPOS_CHANGE,
	EVT_TYPE_MOUSE_ENTER,
	EVT_TYPE_MOUSE_LEAVE,
	EVT_TYPE_NULL,
	EVT_TYPE_PICK;

	/** The mask of this event and {@code other}: one bit an event, by ordinal. */
	public int combineWith(EventType2 other) {
		return 1 << ordinal() | 1 << other.ordinal();
	}
}
