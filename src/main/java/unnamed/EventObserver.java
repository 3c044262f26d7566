/*
 * Listener callbacks for start, stop and finish events; getListenerType returns the implementing
 * runtime class, cast unchecked to T.
 */
package unnamed;

import java.util.EventListener;

public interface EventObserver  extends EventListener {

    public void onStarted(DataHolder event);
    public void onFinished(RefreshEvent event);
    public void onStopped(DataHolder event);

    default public <T extends EventObserver> Class<T> getListenerType() {
        return (Class<T>)this.getClass();
    }
}
