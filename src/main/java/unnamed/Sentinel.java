package unnamed;

/** Shared guard count. */
public class Sentinel {

    private static int count = 0;

    public static int getCount() {
        return count;
    }

    public static void setCount(int count) {
        Sentinel.count = count;
    }
}
