package unnamed;

/** Holds an opaque array of counters, read as a flag by its callers; a probe of a view holds the candidate it looks from. */
public class Probe {
    private static Counter[] counters = new Counter[0];
    private Candidate2 locator;

    /** The candidate (station) the view looks from, or null. */
    public Candidate2 getLocator() {
        return locator;
    }

    public void setLocator(Candidate2 locator) {
        this.locator = locator;
    }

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
