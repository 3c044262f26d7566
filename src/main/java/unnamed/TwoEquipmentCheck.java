/*
 * Issue in the done-with-two-equipment category. It is visible only when the primary equipment
 * equals "DONE" and both the secondary and tertiary equipment are non-empty; otherwise it is
 * hidden. Null or empty arguments are stored as "", so the checks in isHidden never see null.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class TwoEquipmentCheck implements Issue {
    private Category state;

    private String name;
    private int position;
    private int index = -1;

    /**
     * An interned constant that isHidden compares by equals against the primary equipment.
     */
    private static final String sentinel = "DONE".intern();
    private String primaryEquipment = "";
    private String secondaryEquipment = "";
    private String tertiaryEquipment = "";

    public TwoEquipmentCheck(String name, int position, String primaryEquipment, String secondaryEquipment,
            String tertiaryEquipment) {
        state = Category.LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT;

        this.name = name;
        this.position = position;
        if (Strings.isNotEmpty(primaryEquipment)) {
            this.primaryEquipment = primaryEquipment;
        }
        if (Strings.isNotEmpty(secondaryEquipment)) {
            this.secondaryEquipment = secondaryEquipment;
        }
        if (Strings.isNotEmpty(tertiaryEquipment)) {
            this.tertiaryEquipment = tertiaryEquipment;
        }
    }

    @Override
    public Category getCategory() {
        return state;
    }

    @Override
    public boolean isHidden() {
        boolean include;
        // For example, primary "DONE", secondary "A" and tertiary "" give include = false, so the
        // issue is hidden.
        if (primaryEquipment.equals(sentinel)) {
            include = Strings.isNotEmpty(secondaryEquipment) && Strings.isNotEmpty(tertiaryEquipment);
        } else {
            include = false;
        }
        // The non-empty primary test always passes once include is true, because include can be
        // true only when primary equals "DONE".
        if (!Strings.isEmpty(primaryEquipment) && include) {
            return false;
        }
        return true;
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
