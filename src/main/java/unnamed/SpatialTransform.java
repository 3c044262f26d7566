package unnamed;

import geometry.Point3;
import geometry.Vector3;

/** Maps points and directions from one space into another, in place. */
public interface SpatialTransform {

    void transform(Point3 point);

    void transform(Vector3 direction);
}
