package unnamed;

import java.util.HashMap;

/** An event passed to TreeEventListener2, its values by key. */
public class ItemEvent2 extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
