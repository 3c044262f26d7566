package unnamed;

/** Reports time and heap use of long image operations. */
public final class MemoryGuard {

    private MemoryGuard() {
    }

    /**
     * Whether at least a tenth of the memory the program may use is free; when it is not and {@code collect} is set,
     * garbage is collected first and the memory checked again. A shortage is logged.
     */
    public static boolean check(boolean collect) {
        Runtime runtime = Runtime.getRuntime();
        long reserve = runtime.maxMemory() / 10;
        if (free(runtime) < reserve && collect) {
            runtime.gc();
        }
        boolean enough = free(runtime) >= reserve;
        if (!enough) {
            Log.logger.warn(free(runtime) / (1024 * 1024) + " MB");
        }
        return enough;
    }

    private static long free(Runtime runtime) {
        return runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
    }

    /** Logs {@code label} with the milliseconds since {@code startMillis} and the heap in use. */
    public static void report(String label, long startMillis) {
        Runtime runtime = Runtime.getRuntime();
        long usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        Log.logger.info(label + " " + (System.currentTimeMillis() - startMillis) + " ms, " + usedMb + " MB");
    }

    /** The heap in use, in MB. */
    public static long getUsed() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
    }

    /** The heap the program holds, in MB. */
    public static long getCommitted() {
        return Runtime.getRuntime().totalMemory() / (1024 * 1024);
    }

    /** {@code mb} megabytes as text. */
    public static String format(long mb) {
        return mb + " MB";
    }
}
