package unnamed;

/** Holds the state token that dialogs read as a flag. */
public class StateToken {
    private static String token = "";

    public static String get() {
        return token;
    }
}
