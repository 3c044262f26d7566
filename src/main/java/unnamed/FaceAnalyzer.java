package unnamed;

import geometry.Direction;
import geometry.Point3;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;

/** The local frame of a face: direction (X), up (Y) and normal (Z); maps local u, v, w to world. */
public class FaceAnalyzer extends Transform {

    private double focalDistance = 1.0;
    private Projection projection;
    private boolean flipX;
    private boolean flipY;

    /** The frame of the plane fitted to the points of {@code polylines} (origin: their centroid), or null for fewer than three points. */
    public static FaceAnalyzer analyze(java.util.List<Polyline> polylines, boolean strict) {
        java.util.List<Point3> points = new java.util.ArrayList<>();
        for (Polyline p : polylines)
            points.addAll(p.getPoints());
        if (points.size() < 3)
            return null;
        PlaneFit plane = PlaneFitter.fitPlane(points, null);
        FaceAnalyzer frame = new FaceAnalyzer();
        frame.setAxis(plane.normal(), true);
        frame.setPosition(plane.centroid.x, plane.centroid.y, plane.centroid.z);
        return frame;
    }

    public FaceAnalyzer() {
    }

    /** A copy of {@code other}: its origin, axes and image plane. */
    public FaceAnalyzer(FaceAnalyzer other) {
        copyFrom(other);
        setProjection(other.focalDistance, other.projection, other.flipX, other.flipY);
    }

    /** A copy of the origin and axes of {@code other}. */
    public FaceAnalyzer(Transform other) {
        copyFrom(other);
    }

    /** The frame as a matrix: its columns are X, Y, Z and the origin (see {@link #FaceAnalyzer(geometry.ClMatrix)}). */
    public geometry.ClMatrix toSpec() {
        return new geometry.ClMatrix(toFrame());
    }

    /** The origin and axes, as "x y z" triples in that order. */
    public String describe() {
        StringBuilder text = new StringBuilder();
        for (org.jogamp.vecmath.Tuple3d t : new org.jogamp.vecmath.Tuple3d[] { origin, axisX, axisY, axisZ })
            text.append(text.length() == 0 ? "" : " ").append(t.x).append(' ').append(t.y).append(' ').append(t.z);
        return text.toString();
    }

    /** Reads the origin and the X and Y axes from {@code text} as written by {@link #describe()}. */
    public void parseFrom(String text) {
        String[] v = text.trim().split("\\s+");
        double[] d = new double[9];
        for (int i = 0; i < 9; i++)
            d[i] = Double.parseDouble(v[i]);
        setOrigin(new Point3(d[0], d[1], d[2]));
        setAxes(new Vector3(d[3], d[4], d[5]), new Vector3(d[6], d[7], d[8]), true, true);
    }

    /** A copy of the frame moved by {@code to} - {@code from}. */
    public FaceAnalyzer rebase(Point3 from, Point3 to) {
        FaceAnalyzer moved = new FaceAnalyzer(this);
        Point3 o = getOrigin();
        o.add(Geometry2.difference(to, from));
        moved.setOrigin(o);
        return moved;
    }

    /** The signed distance from the frame's plane of target {@code index} of the session (see {@link Session2#getTargets()}). */
    public double measure(int index) {
        return distance(Session2.getTargets().get(index).getPosition());
    }

    /** The point at (x, y, z) in the frame, in world coordinates. */
    public Point3 offsetBy(double x, double y, double z) {
        return toWorld(new Point3(x, y, z));
    }

    /** The angle (radians) of the vector (x, y, z) about the frame's normal, from its X axis. */
    public double torsionAngle(double x, double y, double z) {
        return Math.atan2(x * axisY.x + y * axisY.y + z * axisY.z, x * axisX.x + y * axisX.y + z * axisX.z);
    }

    /** Whether {@code other} lies in the frame's plane: its origin within {@code distance}, its normal within {@code angle} (radians). */
    public boolean isAligned(FaceAnalyzer other, double distance, double angle) {
        return other != null && Math.abs(distance(other.getOrigin())) <= distance && axisZ.angle(other.axisZ) <= angle;
    }

    /** The frame of {@code m}: its translation as origin, its first two columns as X and Y. */
    public FaceAnalyzer(geometry.ClMatrix m) {
        setOrigin(new geometry.Point32(m.m03, m.m13, m.m23));
        setAxes(new geometry.Vector32(m.m00, m.m10, m.m20), new geometry.Vector32(m.m01, m.m11, m.m21), false, false);
    }

    /** Sets the normal (Z); X becomes horizontal (world up x Z, or world X when Z is vertical) and Y = Z x X. */
    public void setNormal(Direction normal, boolean normalize) {
        axisZ.set(normal);
        if (normalize) {
            axisZ.normalize();
        }
        axisX.cross(new Vector3(Geometry2.defaultAxis()), axisZ);
        if (axisX.lengthSquared() < 1e-12) {
            axisX.set(1.0, 0.0, 0.0);
        }
        axisX.normalize();
        axisY.cross(axisZ, axisX);
    }

    /** Turns the axes to those of the world turned by {@code orientation} ({@code normalize}: the rotation made unit first). */
    public void setOrientation(geometry.Quaternion orientation, boolean normalize) {
        geometry.Quaternion q = new geometry.Quaternion(orientation);
        if (normalize)
            q.normalize();
        org.jogamp.vecmath.Matrix3d rotation = new org.jogamp.vecmath.Matrix3d();
        rotation.set(q);
        Vector3 x = new Vector3(1.0, 0.0, 0.0), y = new Vector3(0.0, 1.0, 0.0);
        rotation.transform(x);
        rotation.transform(y);
        setAxes(x, y, true, true);
    }

    /** The frame as a transform: its columns are X, Y, Z and the origin. */
    public geometry.Transform toFrame() {
        geometry.Transform t = new geometry.Transform();
        t.setIdentity();
        t.setColumn(0, axisX.x, axisX.y, axisX.z, 0.0);
        t.setColumn(1, axisY.x, axisY.y, axisY.z, 0.0);
        t.setColumn(2, axisZ.x, axisZ.y, axisZ.z, 0.0);
        t.setColumn(3, origin.x, origin.y, origin.z, 1.0);
        return t;
    }

    public void setFocalPoint(Tuple3d focalPoint) {
        setOrigin(focalPoint);
    }

    /** Sets the image plane: at {@code focalDistance} along Z, {@code projection}'s span wide, optionally mirrored. */
    public void setProjection(double focalDistance, Projection projection, boolean flipX, boolean flipY) {
        this.focalDistance = focalDistance;
        this.projection = projection;
        this.flipX = flipX;
        this.flipY = flipY;
    }

    /** The world point at depth {@code w} (in focal distances) behind image-plane position (u, v) (in spans). */
    public Point3 toWorld(double u, double v, double w) {
        double span = projection == null ? 1.0 : projection.getSpan();
        double x = (flipX ? -u : u) * span * w * focalDistance, y = (flipY ? -v : v) * span * w * focalDistance;
        return new Point3(transformX(x, y, w * focalDistance), transformY(x, y, w * focalDistance), transformZ(x, y, w * focalDistance));
    }

    /** Turns the frame so that its normal (Z) runs along {@code axis} (see {@link #setNormal}). */
    public void setAxis(Vector3 axis, boolean normalize) {
        setNormal(new Direction(axis), normalize);
    }

    /** Same as {@link #setAxis}, for the direction (x, y, z). */
    public void setDirection(double x, double y, double z, boolean normalize) {
        setAxis(new Vector3(x, y, z), normalize);
    }

    /** Moves the origin to (x, y, z). */
    public void setPosition(double x, double y, double z) {
        setOrigin(new Point3(x, y, z));
    }

    /** The world direction (x, y, z) in the frame's axes. */
    public Vector3 toVector(double x, double y, double z) {
        return new Vector3(x * axisX.x + y * axisX.y + z * axisX.z, x * axisY.x + y * axisY.y + z * axisY.z,
                x * axisZ.x + y * axisZ.y + z * axisZ.z);
    }

    /** Puts the local coordinates of the world point (x, y, z) into {@code local}. */
    public void transformToLocal(double x, double y, double z, Point3 local) {
        local.set(localX(x, y, z), localY(x, y, z), localZ(x, y, z));
    }

    private Point3 sourceLocation;
    private int faceCount, cellCount;
    private double area;
    private PropertyStore configuration = new PropertyStore();

    /**
     * Records the surface the frame was built on: the point it was built from, the number of points and of grid cells
     * of the surface there, its area, and the options it was built with.
     */
    public void setSurface(Point3 source, int faces, int cells, double area, PropertyStore configuration) {
        this.sourceLocation = source;
        this.faceCount = faces;
        this.cellCount = cells;
        this.area = area;
        this.configuration = configuration;
    }

    /** The point the frame was built from (see {@link #setSurface}), or null. */
    public Point3 getSourceLocation() {
        return sourceLocation;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public int getCellCount() {
        return cellCount;
    }

    public double getArea() {
        return area;
    }

    /** The options the frame was built with. */
    public PropertyStore getConfiguration() {
        return configuration;
    }

    /** The world point {@code p} in the frame's coordinates. */
    public Point3 toLocal(Tuple3d p) {
        return new Point3(localX(p.x, p.y, p.z), localY(p.x, p.y, p.z), localZ(p.x, p.y, p.z));
    }

    /** The point {@code p}, given in the frame's coordinates, in the world's (plainly, with no projection). */
    public Point3 toWorld(Tuple3d p) {
        return new Point3(transformX(p.x, p.y, p.z), transformY(p.x, p.y, p.z), transformZ(p.x, p.y, p.z));
    }

    /**
     * The corners of the {@code sizeU} x {@code sizeV} rectangle centred on (u, v, w) of the frame and lying across its
     * normal, counter-clockwise about the normal, in world coordinates.
     */
    public java.util.List<geometry.Point32> sampleGrid(double u, double v, double w, double sizeU, double sizeV) {
        java.util.List<geometry.Point32> corners = new java.util.ArrayList<>();
        int[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
        for (int[] s : signs)
            corners.add(new geometry.Point32(toWorld(new Point3(u + s[0] * sizeU / 2, v + s[1] * sizeV / 2, w))));
        return corners;
    }

    public Vector3 getDirection() {
        return getAxisX();
    }

    public Vector3 getUp() {
        return getAxisY();
    }

    public Vector3 getNormal() {
        return getAxisZ();
    }

    /** The position of {@code p} along the face direction, from the origin. */
    public double position(Point3 p) {
        return (p.x - origin.x) * axisX.x + (p.y - origin.y) * axisX.y + (p.z - origin.z) * axisX.z;
    }

    /** The signed distance of {@code p} from the face plane (along the normal). */
    public double distance(Point3 p) {
        return (p.x - origin.x) * axisZ.x + (p.y - origin.y) * axisZ.y + (p.z - origin.z) * axisZ.z;
    }

    /** The local X (along the direction) of world point (x, y, z). */
    public double localX(double x, double y, double z) {
        return (x - origin.x) * axisX.x + (y - origin.y) * axisX.y + (z - origin.z) * axisX.z;
    }

    /** The local Y (along up) of world point (x, y, z). */
    public double localY(double x, double y, double z) {
        return (x - origin.x) * axisY.x + (y - origin.y) * axisY.y + (z - origin.z) * axisY.z;
    }

    /** The local Z (along the normal) of world point (x, y, z). */
    public double localZ(double x, double y, double z) {
        return (x - origin.x) * axisZ.x + (y - origin.y) * axisZ.y + (z - origin.z) * axisZ.z;
    }

    public double transformX(double u, double v, double w) {
        return origin.x + u * axisX.x + v * axisY.x + w * axisZ.x;
    }

    public double transformY(double u, double v, double w) {
        return origin.y + u * axisX.y + v * axisY.y + w * axisZ.y;
    }

    public double transformZ(double u, double v, double w) {
        return origin.z + u * axisX.z + v * axisY.z + w * axisZ.z;
    }

    /**
     * The hit of the ray from {@code origin} along {@code direction} with the {@code width} x {@code height} rectangle
     * centred on the frame's origin in its X-Y plane, or null.
     */
    public SampleBuffer intersect(Point3 origin, Vector3 direction, boolean nearestOnly, double width, float height) {
        Point3 o = transform(origin.x, origin.y, origin.z);
        double along = direction.dot(axisZ), t = along == 0 ? -1 : -o.z / along;
        if (t < 0 || Math.abs(o.x + t * direction.dot(axisX)) > width / 2 || Math.abs(o.y + t * direction.dot(axisY)) > height / 2)
            return null;
        Point3 hit = Geometry2.offset(origin, direction, t);
        SampleBuffer sample = new SampleBufferImpl();
        sample.addPoint((float) hit.x, (float) hit.y, (float) hit.z, 0);
        return sample;
    }

    /** The frame as a matrix (see {@link #toFrame()}). */
    public geometry.ClMatrix toMatrix() {
        return new geometry.ClMatrix(toFrame());
    }

    /** Turns the frame to lie in the plane of {@code plane}: its normal becomes Z. */
    public void setPlane(PolygonSurface plane) {
        setNormal(new Direction(plane.getNormal()), true);
    }

    /** Turns the frame over (half a turn about its X axis): its Y axis and its normal reverse. */
    public void invert() {
        axisY.negate();
        axisZ.negate();
    }
}
