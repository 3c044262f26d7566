package unnamed;

/** A change of a filter bar: the condition that the rows must now match (none when the filter is cleared). */
public class FilterEvent {
    /** The key of the condition in the event's data. */
    public static final String CONDITION = "condition";

    private final PropertyStore data;

    public FilterEvent(PropertyStore data) {
        this.data = data;
    }

    /** The condition, or null when the filter was cleared. */
    public CompositeCondition getCondition() {
        return data == null ? null : (CompositeCondition) data.get(CONDITION);
    }
}
