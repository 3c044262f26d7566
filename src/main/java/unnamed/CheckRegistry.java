/*
 * Groups duplicate checks under one source name; entries maps each context to the values seen
 * there and the line that last used each value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CheckRegistry {
    String name;
    Map<String, Map<String, Integer>> entries;

    public CheckRegistry(String name) {
        this.name = name;

        entries = new HashMap<String, Map<String, Integer>>();
    }

    /**
     * Each call records its values into the shared entries, so creation order decides which check
     * sees a duplicate.
     */
    public Issue createCheck(int position, String context, String fuel, String tertiaryEquipment) {
        return new DuplicateCheck(this, position, context, fuel, tertiaryEquipment);
    }
}
