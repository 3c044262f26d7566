package unnamed;

import java.util.HashMap;

/** An event passed to ToolListener, its values by key. */
public class ToolEventData extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
