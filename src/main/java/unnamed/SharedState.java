package unnamed;

/** Holds the flag that TimedEdtCall reads and advances after each completed call. */
public class SharedState {
    private static int sharedFlag;

    public static int getSharedFlag() {
        return sharedFlag;
    }

    public static void setSharedFlag(int flag) {
        sharedFlag = flag;
    }
}
