package unnamed;

import java.util.HashMap;

/** A map of named properties. */
public class PropertyMap extends HashMap<Object, Object> {
}
