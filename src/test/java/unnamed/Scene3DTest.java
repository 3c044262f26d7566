package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import geometry.Color3f2;
import geometry.Point3;
import geometry.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Sphere;
import org.junit.jupiter.api.Test;

/** The Java3D scene pieces are built without a canvas: 3D cursor, marker layer, point cloud, styles, shapes. */
class Scene3DTest {

	@Test
	void cursorFollowsTheRayOntoItsPlaneAndBuildsItsGraph() {
		AppContext4 context = new AppContext4();
		List<EventType> events = new ArrayList<>();
		context.addEventListener((type, source) -> events.add(type));
		AppContext3.getInstance().getSettings().put("", new Color3f2(1, 1, 0));
		Cursor3D cursor = new Cursor3D(AppContext3.getInstance());
		cursor.setTarget(new ActionController((DockItem) null));

		cursor.setPosition(new Point3(0, -1, 0), null);
		cursor.updateFromRay(new Vector3(0, -1, -1), null);
		Point3 eye = new ViewCamera().getPosition(null);
		assertEquals(0, cursor.getPosition().distance(new Point3(0, -1, eye.z - 1)), 1e-9);
		assertEquals(List.of(EventType.PROPAGATE_CURSOR3D_CHANGE, EventType.PROPAGATE_CURSOR3D_CHANGE), events);

		cursor.updateFromRay(new Vector3(0, 1, 0), null); // away from the plane: no move
		assertEquals(2, events.size());

		BranchGroup graph = cursor.createCursorGraph(Color.RED, cursor.getPosition(), new Point3(1, 2, 3));
		assertTrue(((TransformGroup) graph.getChild(0)).getChild(0) instanceof Sphere);
		LineStripArray line = (LineStripArray) ((Shape3D) graph.getChild(1)).getGeometry();
		assertEquals(2, line.getVertexCount());
	}

	@Test
	void markerLayerListsTheContourSetsOfItsPointClouds() {
		MarkerLayer layer = new MarkerLayer();
		assertTrue(layer.getItems().isEmpty());
		PointCloudNode cloud = new PointCloudNode();
		cloud.setUserData(null); // a cloud not yet bound to its contour set
		BranchGroup overlay = new BranchGroup();
		layer.addItem(cloud, overlay);
		assertEquals(1, layer.getItems().size());

		cloud.setVisibleState(true);
		ShaderAppearance appearance = (ShaderAppearance) ((Shape3D) cloud.getChild(0)).getAppearance();
		ShaderAttributeValue uniform = (ShaderAttributeValue) appearance.getShaderAttributeSet().get("visible");
		assertEquals(1, uniform.getValue());

		layer.removeItem(cloud, overlay);
		assertTrue(layer.getItems().isEmpty());
	}

	@Test
	void pointCloudUniformsAreThoseItsShadersDeclare() {
		PointCloudNode cloud = new PointCloudNode();
		cloud.setHighlighted(true);
		assertTrue(cloud.tryUpdatePosition(new geometry.Point32(new Point3(1, 2, 3))));
		assertFalse(cloud.tryUpdatePosition(new geometry.Point32(new Point3(1, 1, 3))));
		cloud.setBlinkEnabled(true);
		cloud.setEnabledFlag(true);
		cloud.setVisibleState(true);
		ShaderAppearance appearance = (ShaderAppearance) ((Shape3D) cloud.getChild(0)).getAppearance();
		GLSLShaderProgram program = (GLSLShaderProgram) appearance.getShaderProgram();
		List<String> declared = List.of(program.getShaderAttrNames());
		assertEquals(2, program.getShaders().length);
		org.jogamp.java3d.ShaderAttribute[] uniforms = appearance.getShaderAttributeSet().getAll();
		assertEquals(declared.size(), uniforms.length, declared.toString());
		for (org.jogamp.java3d.ShaderAttribute uniform : uniforms)
			assertTrue(declared.contains(uniform.getAttributeName()), uniform.getAttributeName());
	}

	@Test
	void stylesCacheAppearancesAndCopyForTransparency() {
		SceneStyles styles = new SceneStyles();
		Appearance selected = styles.getAppearance(Highlight.SELECTED, "", "wall", null, Color.BLUE, null, false);
		assertSame(selected, styles.buildAppearance("", true, false, 0.5f, "wall", null, Color.BLUE, null, false));

		Appearance faded = styles.buildAppearance("", false, false, 0.5f, "wall", null, Color.BLUE, null, false);
		assertNotSame(styles.getAppearance(Highlight.UNSELECTED, "", "wall", null, Color.BLUE, null, false), faded);
		assertEquals(0.5f, faded.getTransparencyAttributes().getTransparency());
	}

	@Test
	void cylinderMeshAndGridSphereAreBuilt() {
		Mesh mesh = CylinderShape.createCylinder(1f, 2f, 8, null);
		assertEquals(16, mesh.vertices.length);
		assertEquals(10, mesh.normals.length);
		assertEquals(new Vector3(1, 0, 0), new Vector3(mesh.normals[0]));
		assertEquals(10, mesh.faceGroups.get(0).faces.size());
		assertTrue(mesh.isValid());
		assertEquals(8 * 2 + 2 * 6, mesh.getPrimitiveCount());
		assertEquals(28 * 3, mesh.vertexIndexGroups.get(0).length);

		BranchGroup sphere = new GridSphere(null).buildNode();
		TransformGroup tg = (TransformGroup) sphere.getChild(0);
		assertTrue(tg.getChild(0) instanceof Sphere);
		assertEquals(4 * (2 * 50 + 1), ((LineArray) ((Shape3D) tg.getChild(1)).getGeometry()).getVertexCount());
	}
}
