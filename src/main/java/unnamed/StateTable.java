package unnamed;

/** Holds the state table that VoxelTree reads as a flag (an opaque guard). */
public class StateTable {
    private static String[] state = new String[0];

    public static String[] get() {
        return state;
    }
}
