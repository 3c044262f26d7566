package unnamed;

import app.image.ExportOrigin;
import app.image.TransformRequest;

/** A grid over the unit (u, v) square whose side doubles with each level; larger radius multipliers need more levels. */
public class DensityGrid {
    private final int depth;

    public DensityGrid(ExportOrigin origin, float radiusMultiplier) {
        depth = 1 + Math.max(0, (int) Math.ceil(Math.log(radiusMultiplier) / Math.log(2.0)));
    }

    public int getDepth() {
        return depth;
    }

    /** Number of cells per side of the deepest level covering (u, v). */
    public int sample(double u, double v, ExportOrigin origin, TransformRequest request) {
        return 1 << (depth - 1);
    }

    /** Row-major index of the cell holding pixel position (x, y) of a width x height image. */
    public static int cellIndex(ExportOrigin origin, double distance, double x, double y, int height, int width) {
        int column = Math.floorMod((int) Math.floor(x), width);
        int row = Math.max(0, Math.min(height - 1, (int) Math.floor(y)));
        return row * width + column;
    }
}
