package unnamed;

import geometry.GridCell;
import geometry.Point3;
import geometry.Vector3;

public class MeshData {
    public Point3 vertexA;        // index 0
    public Point3 vertexB;        // index 1
    public Vector3 offsetA;        // index 2
    public Vector3 offsetB;        // index 3
    public double scale;          // index 4

    public Point3 pointF;        // index 5
    public Point3 pointG;        // index 6
    public Point3 pointH;        // index 7
    public Point3 pointI;        // index 8
    public Point3 pointJ;        // index 9

    public Point3 pointK;        // index 10
    public GridCell normal;      // index 11
    public Vector3 originM;       // index 12
    public Vector3 originN;       // index 13
    public int countO;            // index 14
    public int countP;            // index 15
}
