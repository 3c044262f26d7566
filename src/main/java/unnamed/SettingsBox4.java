package unnamed;

/** Holds the setting value that the clipboard menus check before copying. */
public class SettingsBox4 {
    private static String value = "";

    public static String getValue() {
        return value;
    }
}
