package unnamed;

/** Runtime flags read by the animated label and the image panel. */
public class RuntimeFlags {
    private static int mode = 1;
    private static boolean enabled = true;

    public static int getMode() {
        return mode;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static int value;

    /** The flag read as a guard by the path chooser (safe value: 0). */
    public static int value() {
        return value;
    }
}
