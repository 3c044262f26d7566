package unnamed;

/** Notified when an object is refreshed, and when its refreshing starts, stops, pauses or resumes; each does nothing by default. */
public interface ObjectListener {
    default void onUpdate(RefreshEvent event) {
    }

    default void onStart(RefreshEvent event) {
    }

    default void onStop(RefreshEvent event) {
    }

    default void onPause(RefreshEvent event) {
    }

    default void onResume(RefreshEvent event) {
    }
}
