package unnamed;

import java.util.EventListener;

/** Receives application events. */
public interface EventSink extends EventListener {
    void onEvent(Event2 event);
}
