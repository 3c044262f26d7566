/*
 * Issue that flags a fuel or tertiary equipment value already used in the same context of a shared
 * registry. Construction both registers this check's values and records the line of any earlier
 * use. isHidden is true when neither value had been seen before.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

class DuplicateCheck implements Issue {
    private Category state;

    final CheckRegistry registry;
    private int index;
    Integer previous;
    private int slot = -1;

    public DuplicateCheck(final CheckRegistry registry, final int position, final String context, final String fuel,
            final String tertiaryEquipment) {
        this.registry = registry;
        this.state = Category.EQUIPMENTCHECK_DUPLICATED;

        previous = null;
        index = position;
        // The per-context map is created on first use and then shared by later checks in that
        // context.
        Map<String, Integer> usedSlots = registry.entries.computeIfAbsent(context, k -> new HashMap<String, Integer>());
        if (Strings.isNotEmpty(fuel)) {
            // put returns the line that last held this value, or null if the value is new.
            previous = usedSlots.put(fuel, position);
        }
        if (Strings.isNotEmpty(tertiaryEquipment)) {
            Integer other = usedSlots.put(tertiaryEquipment, position);
            previous = other != null ? other : previous;
        }
    }

    @Override
    public Category getCategory() {
        return state;
    }

    @Override
    public boolean isHidden() {
        // Hidden when neither value appeared earlier in this context, so only a later use of a
        // value is shown.
        if (previous == null) {
            return true;
        }
        return false;
    }

    @Override
    public Map<String, EventListener> getHandlers() {
        return new HashMap<>();
    }

    @Override
    public String getSourceName() {
        return registry.name;
    }

    @Override
    public int getLine() {
        return index;
    }
}
