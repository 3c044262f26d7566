package unnamed;

import java.util.HashMap;

/** An event passed to TreeListener, its values by key. */
public class ModelEvent extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
