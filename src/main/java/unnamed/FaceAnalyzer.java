package unnamed;

import geometry.Vector3;

/** The local frame of a face: direction (X), up (Y) and normal (Z); maps local u, v, w to world. */
public class FaceAnalyzer extends Transform {

    public Vector3 getDirection() {
        return getAxisX();
    }

    public Vector3 getUp() {
        return getAxisY();
    }

    public Vector3 getNormal() {
        return getAxisZ();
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
}
