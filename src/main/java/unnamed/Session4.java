package unnamed;

/** Holds the session state string that tree and tool views read. */
public class Session4 {
    private static String state = "";

    public static String getState() {
        return state;
    }
}
