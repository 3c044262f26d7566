package unnamed;

/** Notified when an object is refreshed. */
public interface ObjectListener {
    void onUpdate(RefreshEvent event);
}
