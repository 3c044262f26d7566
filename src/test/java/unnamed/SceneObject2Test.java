package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A scene object's own menu: its view actions (ViewActionMenu). */
class SceneObject2Test {

	/** A scene object with no geometry of its own (the program has no concrete scene object). */
	static class Plain extends SceneObject2 {
		public boolean execute(SceneCommand p0) { return false; }
		public boolean isValid() { return false; }
		protected void setColor(java.awt.Color p0, boolean p1, boolean p2) { }
		public boolean acceptsCandidate(Candidate2 p0) { return false; }
		public boolean setSelectedVertex(int p0) { return false; }
		public void fireChangeWithData(ChangeKind p0, boolean p1, Object p2) { }
		public boolean processPick(MeasureOverlay p0, Node5 p1) { return false; }
		public void markChanged(boolean p0) { }
		public geometry.Point32 getVertex(int p0, boolean p1) { return null; }
		public int getVertexCount() { return 0; }
		public int getSelectedPivotIndex() { return 0; }
		public geometry.ClMatrix getMatrix() { return null; }
		public geometry.ClMatrix getGlobalMatrix() { return null; }
		public void rebuild() { }
		public boolean isVisible() { return false; }
		public boolean isVisibleWith(boolean p0, boolean p1) { return false; }
		public Scripts getHyperlink() { return null; }
		public boolean isDrawn() { return false; }
		public boolean isDrawnIn3D() { return false; }
		public boolean isDrawnInMap() { return false; }
		public java.awt.Color getColor() { return null; }
		public void setHyperlink(Scripts p0, boolean p1) { }
		public void updateDimensions() { }
		public boolean acceptsPick(PickContext p0) { return false; }
		public boolean hasGeometry() { return false; }
		public boolean isClosed() { return false; }
		public void setClosed(boolean p0) { }
		public boolean hasVertices() { return false; }
		public int pickVertex(int p0, int p1, Node5 p2, geometry.Point3 p3, double p4) { return 0; }
		public int pickEdge(int p0, int p1, Node5 p2, geometry.Point3 p3, double p4) { return 0; }
		public int pickFace(int p0, int p1, Node5 p2, geometry.Point3 p3, double p4) { return 0; }
		public int pickAlongRay(int p0, int p1, Hit p2, Node5 p3, geometry.Point3 p4, geometry.Vector3 p5, double p6) { return 0; }
		public int getPickPriority() { return 0; }
		public geometry.GridCell getGridCell(int p0, Node5 p1) { return null; }
		public int getRenderOrder(org.jogamp.java3d.Canvas3D p0) { return 0; }
		public boolean isHit(int p0, int p1, Node5 p2) { return false; }
		public void refresh() { }
		public void drawSelection(int p0, org.jogamp.java3d.Canvas3D p1) { }
		public void appendReport(java.util.List<String> p0, int p1, SceneObject2 p2, geometry.Transform p3, String p4, boolean p5, boolean p6) { }
		public void appendColorReport(java.util.List<String> p0, int p1, SceneObject2 p2, java.util.ArrayList<java.awt.Color> p3, geometry.Transform p4) { }
		public boolean contains(double p0, double p1, double p2, Transforms p3) { return false; }
		public Block getBounds() { return null; }
		public int getId() { return 0; }
		public boolean isActive() { return false; }
		public geometry.Point32 getPosition() { return null; }
		public boolean touches(double p0, double p1, double p2, Transforms p3) { return false; }
		public boolean containsPoint(geometry.Point3 p0, Transforms p1) { return false; }
		public boolean intersects(Block p0, Transforms p1) { return false; }
		public double distanceTo(geometry.Point3 p0, Transforms p1) { return 0; }
		public double projectedDistance(geometry.Point3 p0, Transforms p1) { return 0; }
		public double distanceToCoords(double p0, double p1, double p2, Transforms p3) { return 0; }
		public double projectedDistanceToCoords(double p0, double p1, double p2, Transforms p3) { return 0; }
		public boolean overlaps(Block p0, Transforms p1) { return false; }
		public boolean encloses(Block p0, Transforms p1) { return false; }
		public Visibility visibility(Block p0, Transforms p1) { return null; }
		public Visibility clipVisibility(Block p0, Transforms p1) { return null; }
		public boolean supportsModeOn(Defaults2 p0, Node5 p1) { return false; }
		public geometry.Transform getLocalTransform() { return null; }
		public geometry.Transform getInverseLocalTransform() { return null; }
		public void setSelectedPivotIndex(int p0) { }
		public boolean moveTo(geometry.Tuple3 p0, boolean p1) { return false; }
		public Block getBoundsIn(FaceAnalyzer p0) { return null; }
		public Block getLocalBounds() { return null; }
		public Model getModel() { return null; }
		public double distanceFrom(geometry.Point3 p0) { return 0; }
		public Block getGlobalBounds() { return null; }
		public Catalog getMapCatalog() { return null; }
	}

	@Test
	void itsMenuOffersTheViewActionsAndHidesItInThePanoramas() throws Exception {
		new AppContext4();
		Plain object = new Plain();
		List<Object> drawn = new ArrayList<>();
		object.addObserver(DrawState.DRAWN, (o, value) -> drawn.add(value));
		ItemGroup menu = new ItemGroup();
		object.populate(menu, null);

		List<String> actions = new ArrayList<>();
		JMenu hide = null;
		for (MenuEntry entry : menu.getItems())
			if (entry instanceof ActionItem item) {
				actions.add(item.getText());
				if (item.getText().equals("Hide"))
					hide = (JMenu) item.getComponent();
			}
		assertEquals(List.of("Locate", "Show", "Hide", "Isolate"), actions);
		JMenuItem panorama = hide.getItem(0);
		assertEquals("Panorama", panorama.getText());
		SwingUtilities.invokeAndWait(panorama::doClick);
		assertEquals(1, drawn.size());
	}
}
