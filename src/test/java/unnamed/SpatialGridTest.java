package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import geometry.Point3;

import org.junit.jupiter.api.Test;

/** A mesh's triangles are binned into grid cells and packed into the cell table and index buffers. */
class SpatialGridTest {

	@Test
	void meshIsPackedIntoCellTableAndIndexBuffer() {
		Mesh mesh = CylinderShape.createCylinder(1f, 2f, 32, new boolean[] { false, false });
		ClRotatedNode node = new ClRotatedNode(null, null);
		node.addMesh(mesh, true);

		SpatialGrid grid = new SpatialGrid(node, 0.01f);
		grid.initGrid();
		assertTrue(grid.fillCells());
		assertTrue(grid.writeBuffers());

		ByteBuffer table = grid.getCellTable();
		ByteBuffer index = grid.getIndexBuffer();
		int[] dims = { table.getInt(), table.getInt(), table.getInt() };
		float[] cell = { table.getFloat(), table.getFloat(), table.getFloat() };
		assertEquals(8, dims[0] * dims[1] * dims[2]);
		assertEquals(2.02f, dims[1] * cell[1], 1e-4f);
		assertEquals((dims[0] * dims[1] * dims[2] + 6) * 4, table.capacity());

		Set<Integer> triangles = new HashSet<>();
		for (int c = 0; c < dims[0] * dims[1] * dims[2]; c++) {
			int offset = table.getInt();
			if (offset < 0)
				continue;
			int count = index.getInt(offset * 4);
			assertTrue(index.getInt(offset * 4 + 4) >= 0 && index.getInt(offset * 4 + 4) < 6);
			for (int k = 0; k < count; k++)
				triangles.add(index.getInt(offset * 4 + 8 + 4 * k) / 9);
		}
		assertEquals(64, triangles.size());

		// the two triangles of side face 5 are listed in the cell holding its centre
		Point3 centre = new Point3(mesh.vertices[5]);
		centre.add(mesh.vertices[6]);
		centre.add(mesh.vertices[38]);
		centre.add(mesh.vertices[37]);
		centre.scale(0.25);
		int[] at = new int[3];
		double[] c = { centre.x, centre.y, centre.z };
		for (int axis = 0; axis < 3; axis++)
			at[axis] = (int) ((c[axis] + 1.01) / cell[axis]);
		int offset = table.getInt((6 + (at[0] * dims[1] + at[1]) * dims[2] + at[2]) * 4);
		Set<Integer> listed = new HashSet<>();
		for (int k = 0; k < index.getInt(offset * 4); k++)
			listed.add(index.getInt(offset * 4 + 8 + 4 * k) / 9);
		assertTrue(listed.contains(10) && listed.contains(11), listed.toString());
	}
}
