package unnamed;

import java.util.HashMap;

/** A message passed to RuleListener, its values by key. */
public class Message extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
