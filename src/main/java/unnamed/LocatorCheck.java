/*
 * Issue reporting a locator note that cannot be found in a catalog. The lookup runs once in the
 * constructor, and isHidden returns its stored result. The second constructor also sets the active
 * flag.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LocatorCheck implements Issue {
    private Category state;

    private String name;
    private int position;
    private int index = -1;
    private String note = "";
    private boolean resolved;

    private boolean active = true;

    public LocatorCheck(final String name, final int position, final String note, final Catalog catalog,
            boolean active) {
        // Delegates all setup, then overrides active, which otherwise defaults to true.
        this(name, position, note, catalog);
        this.active = active;
    }

    public LocatorCheck(final String name, final int position, final String note, final Catalog catalog) {
        state = Category.LOCATORCHECK_NOT_FOUND;
        this.name = name;
        this.position = position;

        Candidate2 station = null;
        // A null or empty note skips the lookup and leaves resolved false, so the issue is shown.
        if (Strings.isNotEmpty(note)) {
            this.note = note;
            station = CheckUtils.resolve(note, catalog);
        }
        // The result is fixed at construction, so later changes to the catalog are not reflected.
        resolved = station != null;
    }

    @Override
    public Category getCategory() {
        return state;
    }

    @Override
    public boolean isHidden() {
        return resolved;
    }

    @Override
    public Map<String, EventListener> getHandlers() {
        return new HashMap<>();
    }

    @Override
    public String getSourceName() {
        return name;
    }

    @Override
    public int getLine() {
        return position;
    }
}
