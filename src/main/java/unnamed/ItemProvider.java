package unnamed;

import java.util.HashSet;
import java.util.Set;

/** Licence provider: tells which licensed items are available. */
public class ItemProvider {
    private final Set<String> licensedItems = new HashSet<>();

    public LicensedItem getItem(String name) {
        return new LicensedItem(name, licensedItems.contains(name));
    }

    /** A licensed item by name, and whether the licence grants it. */
    public record LicensedItem(String name, boolean licensed) {
    }
}
