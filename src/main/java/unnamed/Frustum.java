package unnamed;

import geometry.Point3;
import geometry.Transform;

import org.jogamp.vecmath.Point4d;

/**
 * A view volume given by a projective matrix: a point lies inside when, after the division by w, x and y fall in
 * the window and z in -1..1 (the window is -1..1 in clip space, the pixel rectangle in screen space).
 */
public class Frustum {
    private final Transform matrix;
    private final double xMin, xMax, yMin, yMax;

    /** The frustum of a world-to-clip matrix. */
    public Frustum(Transform worldToClip) {
        this(worldToClip, -1, 1, -1, 1);
    }

    private Frustum(Transform matrix, double xMin, double xMax, double yMin, double yMax) {
        this.matrix = matrix;
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    /** The same volume mapped onto a width x height pixel screen (y down). */
    public Frustum toScreenSpace(int width, int height, Account gl, double timeSlice) {
        final Transform viewport = new Transform();
        viewport.setIdentity();
        viewport.setElement(0, 0, (xMax - xMin) == 0 ? 0 : width / (xMax - xMin));
        viewport.setElement(0, 3, -xMin * width / (xMax - xMin));
        viewport.setElement(1, 1, -height / (yMax - yMin));
        viewport.setElement(1, 3, yMax * height / (yMax - yMin));
        viewport.mul(matrix);
        return new Frustum(viewport, 0, width, 0, height);
    }

    /** Whether some of the block may lie inside (false only when all its corners lie beyond one side). */
    public boolean intersects(Block b) {
        if (!Block.isValid(b)) return false;
        final int[] outside = new int[6];
        for (Point3 c : b.getCorners(null, false)) {
            final Point4d p = new Point4d(c.x, c.y, c.z, 1);
            matrix.transform(p);
            if (p.x < xMin * p.w) outside[0]++;
            if (p.x > xMax * p.w) outside[1]++;
            if (p.y < yMin * p.w) outside[2]++;
            if (p.y > yMax * p.w) outside[3]++;
            if (p.z < -p.w) outside[4]++;
            if (p.z > p.w) outside[5]++;
        }
        for (int n : outside) {
            if (n == 8) return false;
        }
        return true;
    }
}
