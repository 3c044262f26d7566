package unnamed;

import geometry.AngularPoint;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import java.util.Objects;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;

/** A view frustum: eye position, view direction, up vector, half view angles (radians), near and far distances. */
public class ShapeBranch {
    private final Point3 position;
    private final Vector3 direction;
    private final Vector3 up;
    private final double halfX;
    private final double halfY;
    private final double near;
    private final double far;

    public ShapeBranch(Point3 position, Vector3 direction, Vector3 up, double halfX, double halfY, double near, double far) {
        this.position = new Point3(position);
        this.direction = new Vector3(direction);
        this.direction.normalize();
        this.up = new Vector3(up);
        this.halfX = halfX;
        this.halfY = halfY;
        this.near = near;
        this.far = far;
    }

    /** The frustum moved by the transform t. */
    public ShapeBranch(ShapeBranch other, Transform t) {
        this(transformed(other.position, t), transformed(other.direction, t), transformed(other.up, t), other.halfX, other.halfY, other.near, other.far);
    }

    private static Point3 transformed(Point3 p, Transform t) {
        final Point3 result = new Point3(p);
        t.transform(result);
        return result;
    }

    private static Vector3 transformed(Vector3 v, Transform t) {
        final Vector3 result = new Vector3(v);
        t.transform(result);
        return result;
    }

    public Point3 getPosition() {
        return new Point3(position);
    }

    public Vector3 getDirection() {
        return new Vector3(direction);
    }

    public Vector3 getUp() {
        return new Vector3(up);
    }

    public double getNear() {
        return near;
    }

    public double getFar() {
        return far;
    }

    /** The full view angles. */
    public AngularPoint getFieldOfView() {
        return new AngularPoint(2.0D * halfX, 2.0D * halfY);
    }

    /** The area of the view window at distance 1. */
    public double getArea() {
        return 4.0D * Math.tan(halfX) * Math.tan(halfY);
    }

    /** The view window at distance 1 as a region of (x/depth, y/depth) coordinates. */
    public Accumulator getOutline() {
        final Accumulator outline = new Accumulator();
        final double tx = Math.tan(halfX), ty = Math.tan(halfY);
        outline.addPoint(-tx, -ty);
        outline.addPoint(tx, -ty);
        outline.addPoint(tx, ty);
        outline.addPoint(-tx, ty);
        return outline;
    }

    /** Eye coordinates of p: x to the right, y up, z the depth along the view direction. */
    private double[] toEye(Point3 p) {
        final Vector3 right = new Vector3(), trueUp = new Vector3(), d = new Vector3(p);
        right.cross(direction, up);
        right.normalize();
        trueUp.cross(right, direction);
        d.sub(position);
        return new double[] { d.dot(right), d.dot(trueUp), d.dot(direction) };
    }

    /** Signed distances of p to the six planes, positive inside. */
    private double[] planeDistances(Point3 p) {
        final double[] e = toEye(p);
        final double cx = Math.cos(halfX), sx = Math.sin(halfX), cy = Math.cos(halfY), sy = Math.sin(halfY);
        return new double[] { e[2] - near, far - e[2], e[2] * sx - e[0] * cx, e[2] * sx + e[0] * cx, e[2] * sy - e[1] * cy, e[2] * sy + e[1] * cy };
    }

    private static Point3[] corners(Block b) {
        final Point3 c = b.getCenter();
        final double hx = b.getSizeX() / 2, hy = b.getSizeY() / 2, hz = b.getSizeZ() / 2;
        final Point3[] corners = new Point3[8];
        for (int i = 0; i < 8; i++) {
            corners[i] = new Point3(c.x + ((i & 1) == 0 ? -hx : hx), c.y + ((i & 2) == 0 ? -hy : hy), c.z + ((i & 4) == 0 ? -hz : hz));
        }
        return corners;
    }

    /** Whether the block lies inside, partly inside or outside the frustum; UNKNOWN for an invalid block. */
    public Visibility classify(Block b) {
        if (!Block.isValid(b)) return Visibility.UNKNOWN;
        final Point3[] corners = corners(b);
        final double[][] distances = new double[8][];
        for (int i = 0; i < 8; i++) distances[i] = planeDistances(corners[i]);
        boolean allInside = true;
        for (int plane = 0; plane < 6; plane++) {
            int outside = 0;
            for (int i = 0; i < 8; i++) {
                if (distances[i][plane] < 0) outside++;
            }
            if (outside == 8) return Visibility.EXCLUDED;
            if (outside > 0) allInside = false;
        }
        return allInside ? Visibility.INCLUDED : Visibility.PARTIAL;
    }

    public boolean intersects(Block b) {
        final Visibility v = classify(b);
        return v == Visibility.INCLUDED || v == Visibility.PARTIAL;
    }

    public boolean intersectsSphere(Point3 center, double radius) {
        for (double d : planeDistances(center)) {
            if (d < -radius) return false;
        }
        return true;
    }

    /** Adds the corners of the block, projected onto the view window, to acc; false if a corner is not in front of the eye. */
    public boolean project(Block b, Accumulator acc) {
        if (!Block.isValid(b)) return false;
        final Point3[] corners = corners(b);
        final double[][] eye = new double[8][];
        for (int i = 0; i < 8; i++) {
            eye[i] = toEye(corners[i]);
            if (eye[i][2] <= near || eye[i][2] <= 0) return false;
        }
        for (double[] e : eye) acc.addPoint(e[0] / e[2], e[1] / e[2]);
        return true;
    }

    /** A group showing the frustum edges. */
    public BranchGroup createNode() {
        final BranchGroup group = new BranchGroup();
        group.setCapability(BranchGroup.ALLOW_DETACH);
        final Shape3D shape = new Shape3D(edges());
        shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
        group.addChild(shape);
        return group;
    }

    /** Brings a group made by {@link #createNode()} up to this frustum. */
    public void updateNode(BranchGroup group) {
        ((Shape3D) group.getChild(0)).setGeometry(edges());
    }

    private LineArray edges() {
        final Point3[] c = new Point3[8];
        final Vector3 right = new Vector3(), trueUp = new Vector3();
        right.cross(direction, up);
        right.normalize();
        trueUp.cross(right, direction);
        for (int i = 0; i < 8; i++) {
            final double depth = i < 4 ? near : far;
            final double x = ((i & 1) == 0 ? -1 : 1) * depth * Math.tan(halfX), y = ((i & 2) == 0 ? -1 : 1) * depth * Math.tan(halfY);
            c[i] = new Point3(position);
            c[i].scaleAdd(depth, direction, c[i]);
            c[i].scaleAdd(x, right, c[i]);
            c[i].scaleAdd(y, trueUp, c[i]);
        }
        final int[] pairs = { 0, 1, 1, 3, 3, 2, 2, 0, 4, 5, 5, 7, 7, 6, 6, 4, 0, 4, 1, 5, 2, 6, 3, 7 };
        final LineArray lines = new LineArray(pairs.length, LineArray.COORDINATES);
        for (int i = 0; i < pairs.length; i++) lines.setCoordinate(i, c[pairs[i]]);
        return lines;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ShapeBranch)) return false;
        final ShapeBranch s = (ShapeBranch) o;
        return position.equals(s.position) && direction.equals(s.direction) && up.equals(s.up) && halfX == s.halfX && halfY == s.halfY && near == s.near && far == s.far;
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, direction, halfX, halfY, near, far);
    }
}
