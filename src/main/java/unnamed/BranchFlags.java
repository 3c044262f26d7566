package unnamed;

/** Shared guard flags. */
public class BranchFlags {

    private static int primary = 1;

    private static int secondary = 0;

    public static int primaryFlag() {
        return primary;
    }

    public static int secondaryFlag() {
        return secondary;
    }
}
