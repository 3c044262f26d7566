package geometry;

import org.jogamp.vecmath.Tuple4d;

/** The pixel bounds of a projection: x, y the first column and row, z, w the last column and row. */
public class ProjectionBounds extends Tuple4d {

    public ProjectionBounds(double minX, double minY, double maxX, double maxY) {
        super(minX, minY, maxX, maxY);
    }
}
