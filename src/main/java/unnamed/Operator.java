package unnamed;

/** The operators of a rule file's conditions, written as words: {@code equals}, {@code in}, {@code contains}, and {@code not} before another. */
public enum Operator {
    UNDEFINED(""), EQUALS("equals"), IN("in"), CONTAINS("contains"), NOT("not");

    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    /** The word of the operator. */
    public String symbol() {
        return symbol;
    }

    /** The operator written {@code name}, or UNDEFINED. */
    public static Operator fromName(String name) {
        for (Operator operator : values())
            if (operator != UNDEFINED && operator.symbol.equals(name))
                return operator;
        return UNDEFINED;
    }

}
