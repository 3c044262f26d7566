package unnamed;

import java.util.HashMap;

/** An event passed to TreeEventListener, its values by key. */
public class EventContext extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
