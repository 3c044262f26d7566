package unnamed;

import java.util.HashMap;

/** An event passed to TreeListener2, its values by key. */
public class EventChange extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
