/*
 * Issue in the missing-line-state category for one named source and line; it returns no handlers
 * and is hidden once a non-blank note is present.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class FallbackStateCheck implements Issue {
    private Category state;

    private String name;
    private int position;
    private int index = -1;
    private String note = "";

    public FallbackStateCheck(String name, int position, String note) {
        state = Category.LINECHECK_STATE_MISSING;
        this.name = name;
        this.position = position;
        // Null or empty notes leave the "" default in place, so isHidden never sees null.
        if (Strings.isNotEmpty(note)) {
            this.note = note;
        }
    }

    @Override
    public Category getCategory() {
        return state;
    }

    @Override
    public boolean isHidden() {
        // A whitespace-only note does not hide the issue; it needs at least one visible character.
        return Strings.isNotBlank(note);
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
