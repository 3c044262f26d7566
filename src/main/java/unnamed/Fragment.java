package unnamed;

/** The weight (render priority) a view gives to one node of a spatial tree. */
public class Fragment {
    public final BaseDockable node;
    public final double weight;

    public Fragment(BaseDockable node, double weight) {
        this.node = node;
        this.weight = weight;
    }
}
