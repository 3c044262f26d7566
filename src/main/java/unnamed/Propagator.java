package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;

/** Shows the growth of a surface as it goes: a cloud node of the quads of its cells. */
final class Propagator {

	private Propagator() {
	}

	/**
	 * Adds a quad for each of {@code cells} to the first face group of {@code mesh} and shows the mesh in
	 * {@code cloud}, a new node of {@code context}'s account labelled {@code id} when null. Returns the node.
	 * {@code name} names the mesh's face group when it has none.
	 */
	static ClRotatedNode updateCloud(List<Quantizer> cells, Mesh mesh, ClRotatedNode cloud, Context2 context, String id,
			String name) {
		if (cells != null) {
			List<Point3> vertices = new ArrayList<>();
			if (mesh.vertices != null)
				vertices.addAll(List.of(mesh.vertices));
			FaceGroup group = mesh.faceGroups.isEmpty() ? new FaceGroup(name) : mesh.faceGroups.get(0);
			if (mesh.faceGroups.isEmpty())
				mesh.faceGroups.add(group);
			for (Quantizer cell : cells) {
				TagSet face = new TagSet();
				face.tags = new ArrayList<>();
				for (Point3 corner : cell.corners) {
					face.tags.add(vertices.size());
					vertices.add(corner);
				}
				group.addFace(face);
			}
			mesh.vertices = vertices.toArray(new Point3[0]);
			mesh.update();
		}
		if (cloud == null) {
			cloud = new ClRotatedNode(null, context.getSpace());
			cloud.setLabel(id, false);
			cloud.addMesh(mesh, true);
		} else {
			cloud.refresh();
		}
		return cloud;
	}
}
