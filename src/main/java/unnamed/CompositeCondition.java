package unnamed;

/**
 * A filter condition that a node matches or not: one {@link ConditionFactory} condition, joined by a
 * {@link Connective} to the condition appended after it.
 */
public class CompositeCondition {
    private final ConditionFactory condition;
    private CompositeCondition next;
    private Connective connective;

    public CompositeCondition(ConditionFactory condition) {
        this.condition = condition;
    }

    /** Joins {@code next} after this condition with {@code connective}. */
    public void append(CompositeCondition next, Connective connective) {
        this.next = next;
        this.connective = connective;
    }

    public boolean matches(Object node) {
        boolean result = condition.matches(node);
        if (next == null)
            return result;
        return connective == Connective.L_AND ? result && next.matches(node) : result || next.matches(node);
    }
}
