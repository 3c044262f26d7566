package unnamed;

import java.util.HashMap;

/** A change passed to StateListener, its values by key. */
public class Change extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
