package unnamed;

import java.util.regex.Pattern;

/** Units of length; the current unit's symbol is stripped from copied values. */
public enum LengthUnit {
    METRE("m");

    private static final LengthUnit current = METRE;

    private final String symbol;

    LengthUnit(String symbol) {
        this.symbol = symbol;
    }

    public static LengthUnit current() {
        return current;
    }

    /** A regular expression matching this unit's symbol after a number. */
    public String pattern() {
        return "(?<=\\d)\\s*" + Pattern.quote(symbol) + "\\b";
    }
}
