package unnamed;

import geometry.Point3;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/** Base of the view shapes: view point, score threshold, and the coverage computed per node until the geometry changes. */
public abstract class ShapeBase2 implements Shape2 {
    protected final Point3 viewPoint;
    protected final double threshold;
    private final Transforms transforms;
    private final Map<BaseDockable, Fragment> coverage = new ConcurrentHashMap<>();

    protected ShapeBase2(Point3 viewPoint, Transforms transforms, double threshold) {
        this.viewPoint = new Point3(viewPoint);
        this.transforms = transforms;
        this.threshold = threshold;
    }

    public Transforms getTransforms() {
        return transforms;
    }

    /** Called when the view geometry changes: forgets the coverage computed so far. */
    public synchronized void updateGeometry(boolean instantiate) {
        coverage.clear();
    }

    @Override
    public Fragment computeCoverage(BaseDockable d) {
        return coverage.computeIfAbsent(d, n -> new Fragment(n, applyAsDouble(n)));
    }

    @Override
    public boolean test(BaseDockable d) {
        return isVisible(d) && applyAsDouble(d) > 0.0D;
    }

    protected boolean isVisible(BaseDockable d) {
        return Block.isValid(d.getBlock(true));
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) return false;
        final ShapeBase2 other = (ShapeBase2) o;
        return viewPoint.equals(other.viewPoint) && threshold == other.threshold && Objects.equals(transforms, other.transforms);
    }

    @Override
    public int hashCode() {
        return Objects.hash(viewPoint, threshold);
    }
}
