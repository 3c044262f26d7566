package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The notices a controller has given, shown in the notification center as they are dispatched. */
public class NotificationQueue {

	private final List<Component3> notices = new CopyOnWriteArrayList<>();

	public void add(Component3 notice) {
		notices.add(notice);
	}

	/** Shows {@code notice} in the notification center. */
	public void dispatch(Component3 notice) {
		NotificationCenter.getInstance().wrap(notice);
	}

	public List<Component3> getNotices() {
		return notices;
	}
}
