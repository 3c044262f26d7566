package unnamed;

/** Shared guard flags (an obfuscation flag): a plain static store starting at 0. */
public final class FlowFlags {

    private static int current;

    private FlowFlags() {
    }

    public static int current() {
        return current;
    }
}
