package unnamed;

/** Reports time and heap use of long image operations. */
public final class MemoryGuard {

    private MemoryGuard() {
    }

    /** Logs {@code label} with the milliseconds since {@code startMillis} and the heap in use. */
    public static void report(String label, long startMillis) {
        Runtime runtime = Runtime.getRuntime();
        long usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        Log.logger.info(label + " " + (System.currentTimeMillis() - startMillis) + " ms, " + usedMb + " MB");
    }
}
