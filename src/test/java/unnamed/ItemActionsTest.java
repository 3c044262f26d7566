package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.Test;

/** An item's mesh, or a group's merged meshes, become a new mesh node inserted into the model. */
class ItemActionsTest {

	/** An item whose mesh is one triangle at height z (or, when hollow, the same three points without faces). */
	private static TestChild triangle(float z, boolean hollow) {
		return new TestChild(0) {
			@Override
			public Mesh buildMesh(boolean s, boolean n, double t, int seg, double a, boolean c, boolean e) {
				Mesh mesh = new Mesh(null);
				mesh.axes = new Point3f[] { new Point3f(0, 0, z), new Point3f(1, 0, z), new Point3f(0, 1, z) };
				mesh.vertexIndexGroups = hollow ? null : new ArrayList<>(List.of(new int[] { 0, 1, 2 }));
				return mesh;
			}
		};
	}

	@Test
	void newItemBecomesAMeshNodeOfTheModel() {
		new AppContext4();
		Account account = AppContext3.getAccount();
		Model3 model = new Model3();
		Tree tree = new Tree();
		List<Object> added = new ArrayList<>();
		tree.addChangeListener((kind, context, local, node) -> added.add(node));
		account.setModel(model);
		account.setTree(tree);
		Group2 group = new Group2("page");
		group.setContext(new Context2(account));
		TestChild item = triangle(0, false);
		group.addItem(item);

		ItemActions.addNewItem(item);

		assertEquals(1, model.getRoot(true).getChildren().size());
		ClRotatedNode node = (ClRotatedNode) model.getRoot(true).getChildren().get(0);
		assertSame(node, added.get(0));
		assertSame(group.getContext(), node.getContext());
		assertEquals(8, node.getBounds().axes.length);
	}

	@Test
	void mergedGroupSpansAllItsFacedMeshes() {
		new AppContext4();
		Model3 model = new Model3();
		Tree tree = new Tree();
		List<ChangeKind> changes = new ArrayList<>();
		tree.addChangeListener((kind, context, local, node) -> changes.add(kind));
		Group2 group = new Group2("assembly");
		group.setModel(model);
		group.setTree(tree);
		group.addItem(triangle(0, false));
		group.addItem(triangle(4, false));
		group.addItem(triangle(10, true));

		ItemActions.mergeStructure(group, true);

		ClRotatedNode node = (ClRotatedNode) model.getRoot(true).getChildren().get(0);
		float minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
		for (Point3f p : node.getBounds().axes) {
			minZ = Math.min(minZ, p.z);
			maxZ = Math.max(maxZ, p.z);
		}
		assertEquals(0f, minZ, 1e-5f);
		assertEquals(4f, maxZ, 1e-5f);
		assertEquals(List.of(ChangeKind.STRUCTURE_MODIFIED), changes);
	}

	@Test
	void theGroups3dMenuMergesItsMeshesAndAddsEachItem() throws Exception {
		new AppContext4();
		Account account = AppContext3.getAccount();
		Model3 model = new Model3();
		account.setModel(model);
		account.setTree(new Tree());
		Group2 group = new Group2("assembly");
		group.setModel(model);
		group.setTree(account.getTree());
		group.setContext(new Context2(account));
		group.addItem(triangle(0, false));
		group.addItem(triangle(4, false));
		JFrame frame = new JFrame();
		List<MenuEntry> items = new ArrayList<>();
		try {
			SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
			MenuBuilder.add3dItems(items, group);
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}

		for (MenuEntry entry : items)
			if (entry.getText().equals("Merge structure"))
				entry.getAction().run();
		assertEquals(1, model.getRoot(true).getChildren().size());
		for (MenuEntry entry : items)
			if (entry.getText().equals("Add items"))
				entry.getAction().run();
		assertEquals(3, model.getRoot(true).getChildren().size());
	}
}
