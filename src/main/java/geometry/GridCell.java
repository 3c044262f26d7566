package geometry;

import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2i;

/** An integer cell position (or size) x, y on a grid. */
public class GridCell extends Point2i {

    public GridCell() {
    }

    public GridCell(int x, int y) {
        super(x, y);
    }

    public GridCell(Tuple2i t) {
        super(t);
    }
}
