package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;

/**
 * The surface of a bend (a torus section) built by {@link FaceBuilder}: its rings of points, its tube and centre
 * radii, its end faces (sides, centre, outward normal), its area and volume.
 */
public class FaceData {

	public float outerExtent;
	public float centerRadius;
	public int faceCount1;
	public int faceCount2;
	public Point32 centerFace1;
	public Matrix3 normalFace1;
	public Point32 centerFace2;
	public Matrix3 normalFace2;
	public float area;
	public float volume;
	/** The rings of the tube, one after another, {@link #faceCount1} points a ring. */
	public List<Point32> points = new ArrayList<>();

	/** A mesh of the tube's quads, and of its two end faces when {@code closed}. */
	public Mesh toMesh(boolean closed) {
		Mesh mesh = new Mesh(null);
		int sides = faceCount1;
		int rings = points.size() / sides;
		mesh.vertices = new Point3[points.size()];
		for (int i = 0; i < points.size(); i++)
			mesh.vertices[i] = new Point3(points.get(i));
		FaceGroup tube = new FaceGroup("tube");
		for (int ring = 0; ring + 1 < rings; ring++) {
			for (int side = 0; side < sides; side++) {
				int a = ring * sides + side, b = ring * sides + (side + 1) % sides;
				tube.addFace(face(a, b, b + sides, a + sides));
			}
		}
		mesh.faceGroups.add(tube);
		if (closed && rings > 0) {
			FaceGroup ends = new FaceGroup("ends");
			Integer[] first = new Integer[sides], last = new Integer[sides];
			for (int side = 0; side < sides; side++) {
				first[side] = sides - 1 - side;
				last[side] = (rings - 1) * sides + side;
			}
			ends.addFace(face(first));
			ends.addFace(face(last));
			mesh.faceGroups.add(ends);
		}
		mesh.update();
		return mesh;
	}

	private static TagSet face(Integer... indices) {
		TagSet face = new TagSet();
		face.tags = new ArrayList<>(List.of(indices));
		return face;
	}
}
