package unnamed;

/**
 * One filter condition: the text of a node's property (resolved by name) compared with a search text by an
 * operator, in a case mode; also parses operator and mode names.
 */
public class ConditionFactory {
    private final String propertyName;
    private final FilterOperator operator;
    private final String text;
    private final FilterMode mode;

    public ConditionFactory(String propertyName, FilterOperator operator, String text, FilterMode mode) {
        this.propertyName = propertyName;
        this.operator = operator != null ? operator : FilterOperator.CONTAINS;
        this.text = text;
        this.mode = mode != null ? mode : FilterMode.IGNORE_CASE;
    }

    /** The operator named {@code name} (any case), or CONTAINS for an unknown name. */
    public static FilterOperator parseOperator(String name) {
        return CollectionUtil.parseEnum(FilterOperator.class, name.toUpperCase(), FilterOperator.CONTAINS);
    }

    /** The mode named {@code name} (any case), or IGNORE_CASE for an unknown name. */
    public static FilterMode parseMode(String name) {
        return CollectionUtil.parseEnum(FilterMode.class, name.toUpperCase(), FilterMode.IGNORE_CASE);
    }

    public boolean matches(Object node) {
        if (node == null || propertyName == null)
            return false;
        Object value = node instanceof Accessor ? ((Accessor) node).getValue(propertyName)
                : Resolver.resolve(propertyName, node);
        if (value == null)
            return false;
        String a = value.toString();
        String b = text;
        if (mode == FilterMode.IGNORE_CASE) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }
        switch (operator) {
        case EQUALS:
            return a.equals(b);
        case STARTS_WITH:
            return a.startsWith(b);
        case ENDS_WITH:
            return a.endsWith(b);
        default:
            return a.contains(b);
        }
    }
}
