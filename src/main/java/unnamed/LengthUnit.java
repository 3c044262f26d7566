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

    /** The number {@code text} starts with (a unit symbol may follow it), or null when it holds none. */
    public static Double parseOrNull(String text) {
        java.util.regex.Matcher m = Pattern.compile("^\\s*([-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?)").matcher(text == null ? "" : text);
        return m.find() ? Double.valueOf(m.group(1)) : null;
    }

    public static LengthUnit current() {
        return current;
    }

    /** A regular expression matching this unit's symbol after a number. */
    public String pattern() {
        return "(?<=\\d)\\s*" + Pattern.quote(symbol) + "\\b";
    }
}
