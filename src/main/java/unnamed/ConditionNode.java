package unnamed;

import java.util.function.Predicate;

/** A rule that holds for the items its condition accepts; its type tells how it joins the rules around it. */
public class ConditionNode extends Rule {
    final ConditionType type;
    private Predicate<Item> condition;

    /** A condition below {@code parent} testing items with {@code condition} (none: every item passes). */
    public ConditionNode(Rule parent, Predicate<Item> condition, ConditionType type) {
        super(parent);
        this.condition = condition == null ? item -> true : condition;
        this.type = type;
    }

    public Predicate<Item> getCondition() {
        return condition;
    }

    public void setCondition(Predicate<Item> condition) {
        this.condition = condition;
    }

    public ConditionType getType() {
        return type;
    }
}
