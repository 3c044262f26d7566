package unnamed;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import cadex.ModelData_Direction;
import cadex.ModelData_Point;
import cadex.ModelData_PointList;
import cadex.ModelData_Vectorf;
import cadex.ModelData_VectorfList;

/**
 * The type Model data converter.
 */
public class ModelDataConverter {

    /**
     * Add vectors.
     *
     * @param modelVectors the model vectors
     * @param point3s      the point 3 s
     */
    public static void addVectors(ModelData_VectorfList modelVectors, Matrix3[] point3s)
    {
        for (int i = 0; i < point3s.length; i++) {
            modelVectors.add(toVectorf(point3s[i]));
        }
    }

    /**
     * Add points.
     *
     * @param modelPoints     the model points
     * @param point3s         the point 3 s
     * @param sceneTransform2 the scene transform 2
     */
    public static void addPoints(ModelData_PointList modelPoints, Point3[] point3s, Transform sceneTransform2)
    {
        Point3 point = new Point3();
        boolean active = isActive();
        for (int i = 0; i < point3s.length; i++) {
            point.set(point3s[i]);
            if (sceneTransform2 != null) {
                sceneTransform2.transform(point);
            }
            modelPoints.add(toPoint(new geometry.Point32(point)));
        }

        if (Counter.getCount() == 0) {
            setBypassed(!active);
        }
    }

    /**
     * To point model data point.
     *
     * @param point the point
     * @return the model data point
     */
    public static ModelData_Point toPoint(Tuple3 point) {

        boolean active = isActive();
        Point3 p = new Point3(point.getX(), point.getY(), point.getZ());
        ModelData_Point modelPoint = new ModelData_Point(p.x, p.y, p.z);
        if (!active) {
            Counter.setCount(Counter.getCount() + 1);
        }
        return modelPoint;
    }

    /**
     * To vectorf model data vectorf.
     *
     * @param point3 the point 3
     * @return the model data vectorf
     */
    public static ModelData_Vectorf toVectorf(Matrix3 point3) {
        return new ModelData_Vectorf(point3.x, point3.y, point3.z);
    }

    /**
     * To direction model data direction.
     *
     * @param point3 the point 3
     * @return the model data direction
     */
    public static ModelData_Direction toDirection(Vector3 point3) {
        return new ModelData_Direction(point3.x, point3.y, point3.z);
    }

    /**
     * Sets bypassed.
     *
     * @param bypassed the bypassed
     */
    public static void setBypassed(boolean bypassed) {
        ModelDataConverter.bypassed = bypassed;
    }


    /**
     * Gets bypassed.
     *
     * @return the bypassed
     */
    public static boolean getBypassed() {
        return bypassed;
    }

    /**
     * Is active boolean.
     *
     * @return the boolean
     */
    public static boolean isActive() {
        return !getBypassed();
    }

    private static boolean bypassed;

    static {
        if (getBypassed())
            setBypassed(true);
    }

}
