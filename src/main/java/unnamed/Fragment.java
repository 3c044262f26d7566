package unnamed;

/** The weight (render priority) a view gives to one node of a spatial tree. */
public class Fragment {
    public final BaseDockable node;
    public final double weight;

    public Fragment(BaseDockable node, double weight) {
        this.node = node;
        this.weight = weight;
    }

    /** A chart point of a point set: its size, capped at {@code max}. */
    public Fragment(ContourSet set, long size, double max) {
        this((BaseDockable) null, Math.min(size, max));
    }
}
