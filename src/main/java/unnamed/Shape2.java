package unnamed;

import geometry.AngularPoint;
import geometry.Transform;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

/** A view volume that selects (test) and scores (applyAsDouble, 0..1) the nodes of a spatial tree. */
public interface Shape2 extends Predicate<BaseDockable>, ToDoubleFunction<BaseDockable> {

    /** The scoring mode used when none is chosen: plain frustum intersection. */
    static RenderMode2 defaultMode() {
        return RenderMode2.BOUNDING_BOX_INTERSECTS_FRUSTUM;
    }

    /** The default widening of the view angles, as a fraction of the half angles. */
    static double defaultPadding() {
        return 0.1D;
    }

    Shape2 withMode(TokenSpan filterNames, RenderMode2 mode);

    Shape2 withTransform(Transforms tf, Transform v);

    RenderMode2 getCullMode();

    AngularPoint getExtent();

    Fragment computeCoverage(BaseDockable d);
}
