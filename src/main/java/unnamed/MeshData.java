package unnamed;

import geometry.GridCell;
import geometry.Matrix3;
import geometry.Point32;
import geometry.Vector32;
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

    /** The mesh of a ring segment (see {@link CylinderMeshBuilder}): the centres and normals of its two end faces,
     * the radius of its centre line, the face counts of its ends, the radius of its cross-section, its points (four a
     * step of the sweep: inner bottom, outer bottom, outer top, inner top), its steps and its normals (one a point). */
    public Point32 centerFace1;
    public Matrix3 normalFace1;
    public Point32 centerFace2;
    public Matrix3 normalFace2;
    public float centerRadius;
    public int faceCount1;
    public int faceCount2;
    public float radius;
    public Point32[] points;
    public int segments;
    public Vector32[] normals;

    /** The ring segment as a mesh of quads: its inner, outer, top and bottom faces, and its two ends when {@code closed}. */
    public Mesh toMesh(boolean closed) {
        Mesh mesh = new Mesh(null);
        mesh.vertices = new Point3[points.length];
        for (int i = 0; i < points.length; i++)
            mesh.vertices[i] = new Point3(points[i]);
        mesh.normals = normals;
        FaceGroup group = new FaceGroup("");
        int[][] sides = { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 3, 0 } };
        for (int i = 0; i < segments; i++)
            for (int[] side : sides)
                group.addFace(quad(4 * i + side[0], 4 * (i + 1) + side[0], 4 * (i + 1) + side[1], 4 * i + side[1]));
        if (closed) {
            group.addFace(quad(0, 3, 2, 1));
            int last = 4 * segments;
            group.addFace(quad(last, last + 1, last + 2, last + 3));
        }
        mesh.faceGroups.add(group);
        mesh.update();
        return mesh;
    }

    private static TagSet quad(int a, int b, int c, int d) {
        TagSet face = new TagSet();
        face.tags = new java.util.ArrayList<>(java.util.List.of(a, b, c, d));
        return face;
    }
}
