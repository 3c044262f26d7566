package geometry;

import org.jogamp.vecmath.Point3i;

/** An integer point x, y, z on a grid. */
public class GridPoint extends Point3i {

    public GridPoint() {
    }

    public GridPoint(int x, int y, int z) {
        super(x, y, z);
    }
}
