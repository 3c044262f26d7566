package unnamed;

/** Holds an opaque array of counters, read as a flag by its callers; a probe of a view holds the candidate it looks from. */
public class Probe {
    private static Counter[] counters = new Counter[0];
    private Candidate2 locator;
    /** Where the current drag started, in view pixels. */
    public int startX;
    public int startY;
    /** Whether the drag snapped to a target. */
    public boolean snapped;

    private Category2 category;
    private String caption;
    private boolean flipped;
    private boolean original;

    public Probe() {
    }

    /** A probe looking from {@code locator} at its images of {@code category}, called {@code caption}; {@code original}: the first of its view. */
    public Probe(Candidate2 locator, Category2 category, String caption, boolean original) {
        this.locator = locator;
        this.category = category;
        this.caption = caption;
        this.original = original;
    }

    /** Looks from {@code locator} at its {@code flipped} (mirrored) or plain images of {@code category}, called {@code caption}. */
    public void setLocator(Candidate2 locator, String caption, boolean flipped, Category2 category) {
        this.locator = locator;
        this.caption = caption;
        this.flipped = flipped;
        this.category = category;
    }

    /** Forgets the locator and the category. */
    public void reset() {
        setLocator(null, caption, false, null);
    }

    /** The camera of the probe: at its locator, looking along its frame (identity without a locator). */
    public geometry.Transform getTransform() {
        if (locator != null)
            return locator.getTransform();
        geometry.Transform t = new geometry.Transform();
        t.setIdentity();
        return t;
    }

    /** The site (layer) of the locator, or null. */
    public DockItem getLayer() {
        return locator == null || locator.getEntity() == null ? null : locator.getEntity().getDockItem();
    }

    public Category2 getCategory() {
        return category;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isOriginal() {
        return original;
    }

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
