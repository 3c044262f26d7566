package unnamed;

/** Holds an opaque array of counters, read as a flag by its callers. */
public class Probe {
    private static Counter[] counters = new Counter[0];

    public static Counter[] snapshot() {
        return counters;
    }

    public static void record(Counter[] counters) {
        Probe.counters = counters;
    }

    public static Counter[] getCounters() {
        return counters;
    }
}
