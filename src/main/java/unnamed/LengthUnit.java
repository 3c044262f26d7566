package unnamed;

import java.util.regex.Pattern;

/** Units of length, each with its size in metres; the current unit's symbol is stripped from copied values. */
public enum LengthUnit implements UnitValue.Scale {
    METRE("m", 1), DECIMETER("dm", 0.1), CENTIMETER("cm", 0.01), MILLIMETER("mm", 0.001);

    private static final LengthUnit current = METRE;

    private final String symbol;

    private final double metres;

    LengthUnit(String symbol, double metres) {
        this.symbol = symbol;
        this.metres = metres;
    }

    @Override
    public double size() {
        return metres;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    public static LengthUnit current() {
        return current;
    }

    /** A regular expression matching this unit's symbol after a number. */
    public String pattern() {
        return "(?<=\\d)\\s*" + Pattern.quote(symbol) + "\\b";
    }
}
