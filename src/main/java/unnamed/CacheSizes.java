package unnamed;

/** The sizes of the primary and secondary caches; until set, the render settings' limits. */
public class CacheSizes {

    private static final int[] sizes = {0, 0};

    public static int get(boolean secondary) {
        int size = sizes[secondary ? 1 : 0];
        if (size > 0) return size;
        return secondary ? RenderSettings2.getSecondaryLimit() : RenderSettings2.getPrimaryLimit();
    }

    public static void set(boolean secondary, int size) {
        sizes[secondary ? 1 : 0] = size;
    }

    public static int getSize(boolean secondary) {
        return get(secondary);
    }

    public static void setSize(boolean secondary, int size) {
        set(secondary, size);
    }
}
