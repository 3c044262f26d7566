package unnamed;

/** Holds the default values that parsers read as a flag. */
public class Defaults {
    private static String[] defaults = new String[0];

    public static String[] getDefaults() {
        return defaults;
    }
}
