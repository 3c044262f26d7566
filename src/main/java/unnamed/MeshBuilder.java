package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Point3;
import geometry.Vector32;

/** Builds stock meshes: the unit sphere as a subdivided icosahedron. */
public final class MeshBuilder {

	private MeshBuilder() {
	}

	/** The sphere of radius 1 about the origin: an icosahedron whose faces are split in four {@code subdivisions} times. */
	public static Mesh create(int subdivisions) {
		double t = (1.0 + Math.sqrt(5.0)) / 2.0;
		List<Point3> points = new ArrayList<>();
		double[][] corners = { { -1, t, 0 }, { 1, t, 0 }, { -1, -t, 0 }, { 1, -t, 0 }, { 0, -1, t }, { 0, 1, t },
				{ 0, -1, -t }, { 0, 1, -t }, { t, 0, -1 }, { t, 0, 1 }, { -t, 0, -1 }, { -t, 0, 1 } };
		for (double[] c : corners) {
			Point3 p = new Point3(c[0], c[1], c[2]);
			scaleToUnit(p);
			points.add(p);
		}
		int[][] faces = { { 0, 11, 5 }, { 0, 5, 1 }, { 0, 1, 7 }, { 0, 7, 10 }, { 0, 10, 11 }, { 1, 5, 9 }, { 5, 11, 4 },
				{ 11, 10, 2 }, { 10, 7, 6 }, { 7, 1, 8 }, { 3, 9, 4 }, { 3, 4, 2 }, { 3, 2, 6 }, { 3, 6, 8 }, { 3, 8, 9 },
				{ 4, 9, 5 }, { 2, 4, 11 }, { 6, 2, 10 }, { 8, 6, 7 }, { 9, 8, 1 } };
		List<int[]> triangles = new ArrayList<>(List.of(faces));
		for (int s = 0; s < subdivisions; s++) {
			Map<Long, Integer> middles = new HashMap<>();
			List<int[]> finer = new ArrayList<>();
			for (int[] f : triangles) {
				int a = middle(f[0], f[1], points, middles);
				int b = middle(f[1], f[2], points, middles);
				int c = middle(f[2], f[0], points, middles);
				finer.add(new int[] { f[0], a, c });
				finer.add(new int[] { f[1], b, a });
				finer.add(new int[] { f[2], c, b });
				finer.add(new int[] { a, b, c });
			}
			triangles = finer;
		}
		Mesh mesh = new Mesh(null);
		mesh.vertices = points.toArray(new Point3[0]);
		mesh.normals = new Vector32[points.size()];
		for (int i = 0; i < points.size(); i++) {
			Point3 p = points.get(i);
			mesh.normals[i] = new Vector32((float) p.x, (float) p.y, (float) p.z);
		}
		FaceGroup group = new FaceGroup("");
		for (int[] f : triangles) {
			TagSet face = new TagSet();
			face.tags = new ArrayList<>(List.of(f[0], f[1], f[2]));
			face.flags = new ArrayList<>(List.of(f[0], f[1], f[2]));
			group.addFace(face);
		}
		mesh.faceGroups.add(group);
		mesh.update();
		return mesh;
	}

	private static void scaleToUnit(Point3 p) {
		double length = Math.sqrt(p.x * p.x + p.y * p.y + p.z * p.z);
		p.scale(1.0 / length);
	}

	/** The index of the point halfway between points i and j on the unit sphere (added once). */
	private static int middle(int i, int j, List<Point3> points, Map<Long, Integer> middles) {
		long key = ((long) Math.min(i, j) << 32) | Math.max(i, j);
		Integer known = middles.get(key);
		if (known != null)
			return known;
		Point3 m = new Point3(points.get(i));
		m.add(points.get(j));
		scaleToUnit(m);
		points.add(m);
		middles.put(key, points.size() - 1);
		return points.size() - 1;
	}
}
