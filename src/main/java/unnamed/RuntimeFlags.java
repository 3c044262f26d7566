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
}
