package unnamed;

/** Holder of the resize guard flags read by the image code. */
public class DialogResizeListener {
    private static boolean ready;
    private static boolean suspended;

    public static boolean isReady() {
        return ready;
    }

    public static boolean isSuspended() {
        return suspended;
    }
}
