package unnamed;

import geometry.Matrix3;
import geometry.Point32;
import geometry.Vector32;

/**
 * Builds the mesh of a ring segment: the rectangle from {@code innerRadius} to {@code outerRadius} (radially) and
 * {@code height} high (along z, centred on z = 0) swept about the z axis from angle 0 to {@code angle}, in steps of at
 * most {@code step} radians.
 */
public final class CylinderMeshBuilder {

	private CylinderMeshBuilder() {
	}

	public static MeshData build(float angle, float innerRadius, float outerRadius, float step, float height) {
		int segments = Math.max(1, (int) Math.ceil(angle / step));
		float h = height / 2f;
		MeshData data = new MeshData();
		data.segments = segments;
		data.points = new Point32[4 * (segments + 1)];
		data.normals = new Vector32[data.points.length];
		for (int i = 0; i <= segments; i++) {
			double a = angle * i / segments;
			float c = (float) Math.cos(a), s = (float) Math.sin(a);
			data.points[4 * i] = new Point32(innerRadius * c, innerRadius * s, -h);
			data.points[4 * i + 1] = new Point32(outerRadius * c, outerRadius * s, -h);
			data.points[4 * i + 2] = new Point32(outerRadius * c, outerRadius * s, h);
			data.points[4 * i + 3] = new Point32(innerRadius * c, innerRadius * s, h);
			data.normals[4 * i] = new Vector32(-c, -s, 0);
			data.normals[4 * i + 1] = new Vector32(c, s, 0);
			data.normals[4 * i + 2] = new Vector32(c, s, 0);
			data.normals[4 * i + 3] = new Vector32(-c, -s, 0);
		}
		data.centerRadius = (innerRadius + outerRadius) / 2f;
		data.radius = (outerRadius - innerRadius) / 2f;
		data.centerFace1 = new Point32(data.centerRadius, 0, 0);
		data.normalFace1 = new Matrix3(0, -1, 0);
		float ca = (float) Math.cos(angle), sa = (float) Math.sin(angle);
		data.centerFace2 = new Point32(data.centerRadius * ca, data.centerRadius * sa, 0);
		data.normalFace2 = new Matrix3(-sa, ca, 0);
		data.faceCount1 = 1;
		data.faceCount2 = 1;
		return data;
	}
}
