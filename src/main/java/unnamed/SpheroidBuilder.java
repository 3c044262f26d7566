package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Point32;

/**
 * Builds a spheroid dome: the upper half (z from 0 to {@code height}) of the spheroid of equatorial {@code radius}, in
 * {@code slices} around and {@code slices / 2} up, with its base disk (the cap) when asked.
 */
public class SpheroidBuilder {

	private final Point32[] vertices;
	private final List<int[]> faces = new ArrayList<>();
	private final int[] cap;

	public SpheroidBuilder(float radius, float height, int slices, boolean withCap) {
		int rings = Math.max(1, slices / 2);
		vertices = new Point32[rings * slices + 1];
		for (int ring = 0; ring < rings; ring++) {
			double elevation = Math.PI / 2 * ring / rings;
			for (int s = 0; s < slices; s++) {
				double azimuth = 2 * Math.PI * s / slices;
				vertices[ring * slices + s] = new Point32((float) (radius * Math.cos(elevation) * Math.cos(azimuth)),
						(float) (radius * Math.cos(elevation) * Math.sin(azimuth)), (float) (height * Math.sin(elevation)));
			}
		}
		int top = rings * slices;
		vertices[top] = new Point32(0, 0, height);
		for (int ring = 0; ring < rings; ring++) {
			for (int s = 0; s < slices; s++) {
				int a = ring * slices + s, b = ring * slices + (s + 1) % slices;
				faces.add(ring + 1 < rings ? new int[] { a, b, b + slices, a + slices } : new int[] { a, b, top });
			}
		}
		if (withCap) {
			cap = new int[slices];
			for (int s = 0; s < slices; s++)
				cap[s] = slices - 1 - s;
			faces.add(cap);
		} else {
			cap = null;
		}
	}

	public int getVertexCount() {
		return vertices.length;
	}

	public int getFaceCount() {
		return faces.size();
	}

	public Point32[] getVertices() {
		return vertices;
	}

	/** The vertex indices of the base disk, or null without it. */
	public int[] getCap() {
		return cap;
	}

	/** A mesh of the dome's faces. */
	public Mesh getMesh() {
		Mesh mesh = new Mesh(null);
		mesh.vertices = new Point3[vertices.length];
		for (int i = 0; i < vertices.length; i++)
			mesh.vertices[i] = new Point3(vertices[i]);
		FaceGroup group = new FaceGroup("spheroid");
		for (int[] face : faces) {
			TagSet set = new TagSet();
			set.tags = new ArrayList<>();
			for (int index : face)
				set.tags.add(index);
			group.addFace(set);
		}
		mesh.faceGroups.add(group);
		mesh.update();
		return mesh;
	}
}
