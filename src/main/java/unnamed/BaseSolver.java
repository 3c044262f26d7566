package unnamed;

/** Shared guard modes of the solvers. */
public class BaseSolver {

    private static int mode = 1;

    private static int runMode = 0;

    public static int getMode() {
        return mode;
    }

    public static int getRunMode() {
        return runMode;
    }
}
