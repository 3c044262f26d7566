package unnamed;

import java.util.Date;

import org.jogamp.java3d.Canvas3D;

import geometry.ClMatrix;
import geometry.GridCell;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

/**
 * A scene object as the views, the picking and the property forms see it: its canvas and modes, its geometry and
 * pick tests, its selection, dates, matrices, visibility and link.
 */
public interface Inspectable {

	Account getGlCanvas();

	Defaults2[] getRenderModes();

	/** A scene event: the object refreshes itself. */
	default void onSceneEvent(SceneEvent event) {
		refresh();
	}

	boolean acceptsPick(PickContext context);

	boolean hasGeometry();

	boolean isClosed();

	void setClosed(boolean closed);

	void updateDimensions();

	boolean execute(SceneCommand command);

	boolean hasVertices();

	boolean acceptsCandidate(Candidate2 candidate);

	int pickVertex(int x, int y, Node5 node, Point3 point, double tolerance);

	int pickEdge(int x, int y, Node5 node, Point3 point, double tolerance);

	int pickFace(int x, int y, Node5 node, Point3 point, double tolerance);

	int pickAlongRay(int x, int y, Hit hit, Node5 node, Point3 origin, Vector3 direction, double tolerance);

	int getPickPriority();

	GridCell getGridCell(int index, Node5 node);

	int getRenderOrder(Canvas3D canvas);

	boolean isHit(int x, int y, Node5 node);

	void onModeChanged(Defaults2 mode, PropertyStore properties);

	void refresh();

	void drawSelection(int index, Canvas3D canvas);

	boolean setSelectedVertex(int index);

	boolean setCreated(Date created);

	Date getCreated();

	Date getLastModified();

	boolean processPick(MeasureOverlay overlay, Node5 node);

	void markChanged(boolean changed);

	boolean isValid();

	void fireChangeWithData(ChangeKind kind, boolean immediate, Object data);

	Point32 getVertex(int index, boolean world);

	int getVertexCount();

	int getSelectedPivotIndex();

	ClMatrix copyMatrix();

	ClMatrix copyGlobalMatrix();

	ClMatrix getMatrix();

	ClMatrix getGlobalMatrix();

	void invalidate();

	boolean isShown();

	boolean isShownWith(boolean recursive, boolean strict);

	Scripts getHyperlink();

	boolean hasHyperlink();

	int getId();

	/** The object's bounds in world coordinates. */
	Block getBounds();

	Block getLocalBounds();

	Block getGlobalBounds();

	/** The object's bounds in the frame of {@code frame}. */
	Block getBoundsIn(FaceAnalyzer frame);

	Point32 getPosition();

	boolean isActive();

	geometry.Transform getLocalTransform();

	geometry.Transform getInverseLocalTransform();

	void setMatrix(ClMatrix matrix);

	void setSelectedPivotIndex(int index);

	boolean moveTo(geometry.Tuple3 position, boolean notify);

	boolean supportsModeOn(Defaults2 mode, Node5 node);

	Model getModel();

	/** The catalog of the map the object is drawn in, or null. */
	Catalog getMapCatalog();

	double distanceFrom(Point3 point);

	boolean contains(double x, double y, double z, Transforms view);

	boolean touches(double x, double y, double z, Transforms view);

	boolean containsPoint(Point3 point, Transforms view);

	boolean intersects(Block block, Transforms view);

	double distanceTo(Point3 point, Transforms view);

	double projectedDistance(Point3 point, Transforms view);

	double distanceToCoords(double x, double y, double z, Transforms view);

	double projectedDistanceToCoords(double x, double y, double z, Transforms view);

	boolean overlaps(Block block, Transforms view);

	boolean encloses(Block block, Transforms view);

	Visibility visibility(Block block, Transforms view);

	Visibility clipVisibility(Block block, Transforms view);
}
