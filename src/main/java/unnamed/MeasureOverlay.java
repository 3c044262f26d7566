/*
 * Keeps the measurement overlay's state (display toggles, snap flags, selection, drag mode and a
 * label overlay) in a lazily created singleton, and supplies static helpers that turn points and
 * axis vectors into long guide lines, angle arcs and polylines under a Java 3D Group.
 * computeSnapPoint and computeEndpoints constrain a measured point to the grid axes of a
 * FaceAnalyzer and record each snap in the shared static emptyStore, keyed by the axis labels X,
 * Y, Z, XY, XZ and YZ. drawSnapGuides later reads that store to draw the matching guides, so it
 * only draws something after a snap computation has run. The static initializer builds the string
 * table and the key constants before any of this is used.
 */
package unnamed;

import annotations.NonNull;

import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;
import geometry.Vector32;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Group;

/**
 * Holds the state of the measurement overlay and provides static helpers that draw measurement
 * guides and compute snapped measurement points.
 */
public class MeasureOverlay {

    /**
     * All six keys are set in the static initializer: sizeKey, shapeKey and colorKey hold the
     * single-axis labels X, Y and Z, and textKey, valueKey and nameKey hold the pair labels XY, XZ
     * and YZ; snap results go into emptyStore under these keys.
     */
    public static final String sizeKey;
    public static final String shapeKey;
    public static final String colorKey;
    public static final String textKey;
    public static final String valueKey;
    public static final String nameKey;

    /**
     * Display toggles for angles, lengths and areas; reset turns all three off.
     */
    private boolean showAngles = false;
    private boolean showLengths = false;
    private boolean showAreas = false;

    private Item selection = null;
    private Object userData = null;

    /**
     * Per-instance store, emptied by reset; it is separate from the static emptyStore that holds
     * snap results.
     */
    private PropertyStore store = new PropertyStore();

    // snap flags for the X, Y and Z axes
    private boolean showGrid = false;
    private boolean showNormals = false;
    private boolean showPoints = false;

    /**
     * When true, computeEndpoints and computeSnapPoint (through measureSegment) ignore the three
     * snap flags, so no snapping happens.
     */
    private boolean showHints = false;

    /**
     * Only read and written through getOrigin and setOrigin; reset leaves it in place.
     */
    private Point3 origin = null;

    /**
     * describeField prints this probe's toString, or the fixed text strings[8] when it is null.
     */
    public Probe probe = null;

    /**
     * These public counters and flags carry no logic in this class; their values only surface in
     * toString, through describeField, when their names match entries of the string table.
     */
    public int labelCount = 0;
    public int segmentCount = 0;

    public boolean hasMarker = false;
    public boolean hasHighlight = false;
    /** Whether the layer drawn is faded (its overlays drawn sparingly), and whether drags snap. */
    public boolean faded = false, snap = false;
    public boolean hasTarget = false;

    public boolean isLocked = false;
    public boolean isSelected = false;

    private boolean dirty = false;

    /**
     * Records whether the label overlay is meant to be in the model; updateOverlay compares the
     * requested state against it to detect a change.
     */
    private boolean overlayShown = false;

    /**
     * The LabelShape last pushed into the model, kept so that it can be removed again later; it
     * stays referenced after removal.
     */
    private OverlayShape overlay;

    public Point3 getOrigin() {
        return origin;
    }

    public void setOrigin(final Point3 origin) {
        this.origin = origin;
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    /**
     * @param show      whether the overlay is shown; whenever this state changes the current overlay is removed
     *                  from the model, and when shown a new overlay is pushed into the model unless it is already
     *                  the model's overlay
     * @param workSurf  the active transforms
     * @param selSurf the selection's transforms
     */
    public void updateOverlay(final boolean show, final Transforms workSurf, final Transforms selSurf) {
        // Only a change of state removes the overlay, so repeated calls with show true keep the
        // existing label; the removal call also runs when no overlay has been built yet.
        if (this.overlayShown != show) {
            final MainModel mm = AppContext4.getModel();
            mm.removeOverlay(overlay);
        }
        this.overlayShown = show;
        if (overlayShown) {
            // A new label is built when none exists yet or when the model currently holds some
            // other overlay, for instance after this one was removed on hide, so showing again
            // always re-adds a label.
            if (overlay == null || AppContext4.getModel().getOverlay() != overlay) {
                // The pattern strings[4] gets the selection surface's name first and the working
                // surface's name second; both Transforms must be non-null on this path.
                String intro = Messages.format(strings[4],
                        selSurf.getName(), workSurf.getName());
                final LabelShape shape = new LabelShape(intro, 100, 15);
                shape.setColor(Color.red.darker());
                this.overlay = shape;

                final MainModel mm = AppContext4.getModel();
                mm.addOverlay(overlay);
            }
        }
    }

    /*
     * setters and getters
     */

    public boolean isDragging() {
        // Only TRANSLATE and ROTATE count as dragging; a null mode and every other mode, DEFAULT
        // included, report false.
        if (dragMode == null) {
            return false;
        } else
            switch (dragMode) {
                case TRANSLATE:
                case ROTATE:
                    return true;
            }

        return false;
    }

    public boolean isShowHints() {
        return showHints;
    }

    public void setShowHints(boolean showHints) {
        this.showHints = showHints;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isShowAngles() {
        return showAngles;
    }

    public boolean isShowLengths() {
        return showLengths;
    }

    public boolean isShowAreas() {
        return showAreas;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isShowNormals() {
        return showNormals;
    }

    public boolean isShowPoints() {
        return showPoints;
    }

    public void setShowAngles(boolean showAngles) {
        this.showAngles = showAngles;
    }

    public void setShowLengths(boolean showLengths) {
        this.showLengths = showLengths;
    }

    public void setShowAreas(boolean showAreas) {
        this.showAreas = showAreas;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setShowNormals(boolean showNormals) {
        this.showNormals = showNormals;
    }

    public void setShowPoints(boolean showPoints) {
        this.showPoints = showPoints;
    }

    public Item getSelection() {
        return selection;
    }

    public void setSelection(final Item i) {
        this.selection = i;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public PropertyStore getStore() {
        return store;
    }

    public SceneObject2 getHandler() {
        // Returns whatever handler AppContext3 holds at call time; nothing is cached here.
        SceneObject2 handler = AppContext3.getHandler();
        return handler;
    }

    // singleton access
    private static MeasureOverlay instance;

    /**
     * Singleton access, created on first use.
     */
    @NonNull
    public static MeasureOverlay getInstance() {
        // Creates the single instance on the first call and returns that same object on every
        // later call.
        if (instance == null) {
            instance = new MeasureOverlay();
        }
        return instance;
    }

    /** The overlay once it was created, or null. */
    public static MeasureOverlay getActive() {
        // Unlike getInstance this never creates the instance, so it returns null until getInstance
        // has run once.
        return instance;
    }

    /** Whether no drag is going on. */
    public boolean isIdle() {
        return !isDragging();
    }

    public static Defaults2 getDragMode() {
        // Goes through getInstance, so reading the drag mode creates the singleton if needed.
        return getInstance().dragMode;
    }

    /*
     * lifecycle
     */

    public Defaults2 dragMode = Defaults2.DEFAULT;

    public MeasureOverlay() {
        // Logs at debug level each time an instance is constructed.
        Log.logger.debug(strings[1]);
    }

    /**
     * Clears the display toggles, selection, user data and instance store and hides the label; the
     * snap flags, hints, origin, drag mode and the public counters and flags keep their values.
     */
    public void reset() {
        showAngles = false;
        showLengths = false;
        showAreas = false;
        selection = null;
        userData = null;
        store.clear();

        // Null surfaces are acceptable here because with show false the branch that reads their
        // names never runs.
        updateOverlay(false, null, null);
    }

    /**
     * Draw layer end points of the specified feature.
     */
    public void drawLayerEnds(final Feature3 f, final int layerIdx, final boolean detail, final Group parent,
                              final Color color, final Node5 node) {

        // Vertices are fetched under the list name strings[30] with a null Transform.
        final List<Point32> vertices = f.getPointList(strings[30], (Transform) null);
        // Out-of-range indices, detail mode and interior vertices all draw nothing, so only the
        // first and the last vertex get an end marker.
        if (layerIdx >= 0 && layerIdx < vertices.size()) {
            if (detail) return;
            if (layerIdx != 0 && layerIdx != vertices.size() - 1) return;

            final Point32 loc = vertices.get(layerIdx);
            // Each end is paired with its adjacent edge: index 0 uses edge 0 and the last vertex
            // uses edge size - 2, so with 5 vertices layerIdx 4 gives edge 3.
            final int edgeCount = layerIdx == 0 ? layerIdx : Math.max(0, vertices.size() - 2);
            final Vector32 meas = f.getVector(strings[9], edgeCount, null);

            // The marker always uses the white style color and the strings[6] shape, flagged as
            // selected and as a marker, with an empty title; the color argument does not change
            // it.
            final Color c = SceneStyles.whiteColor;
            final String shape = strings[6];
            final boolean selected = true;
            final String title = "";

            drawPointSegment(parent, loc, meas, c, shape, node, selected, true, title);

        }
    }

    /**
     * Draw guide lines for the snap results recorded in the shared store.
     */
    public static void drawSnapGuides(final Group parent, final Node5 node, final boolean isSelected,
                                      final boolean isMarker, final String title, final Color color,
                                      final Transform transform, final Transforms surface) {
        // Returns at once while the shared store holds no snap results.
        if (emptyStore == null || emptyStore.size() == 0) return;

        // The three grid axes come from the surface's FaceAnalyzer; with a transform, each is
        // wrapped in a new Vector32 before transform.transform runs on it, so the transform works
        // on a fresh object.
        FaceAnalyzer fa = AppContext3.getFaceAnalyzer(surface);
        Vector32 gridX = new Vector32(fa.getAxisXF());
        Vector32 gridY = new Vector32(fa.getAxisYF());
        Vector32 gridZ = new Vector32(fa.getAxisZF());
        if (transform != null) {
            gridX = new Vector32(gridX);
            transform.transform(gridX);
            gridY = new Vector32(gridY);
            transform.transform(gridY);
            gridZ = new Vector32(gridZ);
            transform.transform(gridZ);
        }

        String keyList = strings[41];
        // Entries are visited in store order: keys X, Y and Z hold one Point32 and draw one line
        // along their axis, keys XY, XZ and YZ hold a two-point array and draw a double arc, and
        // any other key is skipped.
        for (int i = 0; i < emptyStore.size(); i++) {
            String key = (String) emptyStore.keyAt(i);
            keyList = keyList + key + strings[32];

            // The static initializer sets strings[11], [18] and [13] to X, Y and Z, the same
            // values as sizeKey, shapeKey and colorKey, so these tests match the keys that
            // computeSnapPoint writes.
            if (key.equals(strings[11]) || key.equals(strings[18]) || key.equals(strings[13])) {
                // single axis snap
                Point32 point = (Point32) emptyStore.get(key);
                if (point == null) continue;

                // The X key maps to gridX, Y to gridY and the remaining Z key to gridZ; the label
                // follows the same choice.
                String name = sizeKey.equals(key) ? strings[7] : shapeKey.equals(key) ? strings[42] : strings[20];
                Vector32 axis = sizeKey.equals(key) ? gridX : shapeKey.equals(key) ? gridY : gridZ;
                Point32 from = point;
                if (transform != null) {
                    from = new Point32(point);
                    transform.transform(from);
                }
                drawPointSegment(parent, from, axis, color, name, node, isSelected, isMarker, title);
            } else if (key.equals(strings[38]) || key.equals(strings[2]) || key.equals(strings[15])) {
                // snap between two axes
                Point32[] range = (Point32[]) emptyStore.get(key);
                // The array holds the unsnapped end at index 0 and the projected pivot at index 1,
                // as computeSnapPoint stores them.
                if (range != null) {
                    // XZ pairs gridX with gridZ, XY pairs gridX with gridY and the remaining YZ
                    // pairs gridY with gridZ; the labels are chosen the same way.
                    String nameA = valueKey.equals(key) ? strings[22] : textKey.equals(key) ? strings[22] : strings[42];
                    String nameB = valueKey.equals(key) ? strings[3] : textKey.equals(key) ? strings[42] : strings[3];
                    Vector32 axisA = valueKey.equals(key) ? gridX : textKey.equals(key) ? gridX : gridY;
                    Vector32 axisB = valueKey.equals(key) ? gridZ : textKey.equals(key) ? gridY : gridZ;
                    Point32 pointA = range[0];
                    Point32 pointB = range[1];
                    if (transform != null) {
                        pointA = new Point32(range[0]);
                        transform.transform(pointA);
                        pointB = new Point32(range[1]);
                        transform.transform(pointB);
                    }
                    // The stored end becomes the origin of both axis lines and the pivot becomes
                    // the arc point, so the guide shows perpendicular feet from the pivot onto the
                    // two axes through the end.
                    drawDoubleArc(parent, pointA.x, pointA.y, pointA.z, pointB.x, pointB.y, pointB.z,
                            axisA.x, axisA.y, axisA.z, axisB.x, axisB.y, axisB.z, color, nameA, nameB,
                            node, isSelected, isMarker, title);
                }
            }
        }
    }

    /**
     * Draw line segment of the specified vector and start point.
     */
    public static void drawVectorSegment(final Group parent,
                                         final Point3 aFrom, final Vector3 aVector, final Color color,
                                         final String shape, final LayerType layer, final Node5 node, final boolean isSelected, final boolean isMarker, final String title) {

        // Like the three helpers after it, this returns silently on a null point or vector and
        // otherwise forwards the raw components to drawSegmentCoords; they differ only in the
        // point and vector types they accept.
        if (aFrom == null || aVector == null) return;

        drawSegmentCoords(parent, aFrom.x, aFrom.y,
                aFrom.z, aVector.x, aVector.y, aVector.z,
                color, shape, node, isSelected, isMarker, title);
    }

    /**
     * Draw line segment of the specified point and vector.
     */
    public static void drawPointSegment(final Group parent,
                                        final Point32 aFrom, final Vector32 aVector, final Color color,
                                        final String shape, final Node5 node, final boolean isSelected, final boolean isMarker, final String title) {

        if (aFrom == null || aVector == null) return;

        drawSegmentCoords(parent, aFrom.x, aFrom.y,
                aFrom.z, aVector.x, aVector.y, aVector.z,
                color, shape, node, isSelected, isMarker, title);
    }

    /**
     * Draw line segment of the specified point and vector.
     */
    public static void drawWorldSegment(final Group parent,
                                        final Point3 aFrom, final Vector32 aVector, final Color color,
                                        final String shape, final Node5 node, final boolean isSelected, final boolean isMarker, final String title) {

        if (aFrom == null || aVector == null) return;

        drawSegmentCoords(parent, aFrom.x, aFrom.y, aFrom.z,
                aVector.x, aVector.y, aVector.z, color, shape,
                node, isSelected, isMarker, title);
    }

    /**
     * Draw line segment of the specified point and vector.
     */
    public static void drawPointVector(final Group parent,
                                       final Point32 aFrom, final Vector3 aVector, final Color color,
                                       final String shape, final Node5 node, final boolean isSelected, final boolean isMarker, final String title) {

        if (aFrom == null || aVector == null) return;

        drawSegmentCoords(parent, aFrom.x, aFrom.y,
                aFrom.z, aVector.x, aVector.y, aVector.z,
                color, shape, node, isSelected, isMarker, title);
    }

    /**
     * Draw a long line through the given point along the given vector.
     */
    public static void drawSegmentCoords(final Group parent,
                                         final double xc, final double yc, final double zc, final double vx,
                                         final double vy, final double vz, final Color color, final String name, final Node5 node,
                                         final boolean isSelected, final boolean isMarker, final String title) {

        // extend the line far in both directions
        final double extend = 1000f;

        // The line reaches 1000 vector lengths to each side of the point: point (1,2,3) with
        // vector (1,0,0) gives ends (-999,2,3) and (1001,2,3); a vector of length 2 doubles the
        // reach, and a zero vector collapses the line onto the point.
        final double x1 = xc - extend * vx;
        final double y1 = yc - extend * vy;
        final double z1 = zc - extend * vz;

        final double x2 = xc + extend * vx;
        final double y2 = yc + extend * vy;
        final double z2 = zc + extend * vz;

        Conversions.drawLine(parent, x1, y1, z1, x2, y2,
                z2, color, name, false, 0f, true, node, isSelected,
                isMarker, title);
    }

    public static void drawAngleArc(final Group parent, final Point32 start, final Point32 vertex,
                                    final Vector32 vecA, final Vector32 vecB, final Color color, final String nameA, final String nameB, final Node5 node, boolean isSelected,
                                    boolean isMarker, String title) {
        // Any null input draws nothing; otherwise both rays are drawn through start, not through
        // vertex.
        if (start == null || vertex == null || vecA == null || vecB == null) return;

        // vector A
        drawPointSegment(parent, start, vecA, color, nameA, node, isSelected,
                isMarker, title);
        // vector B
        drawPointSegment(parent, start, vecB, color, nameB, node, isSelected,
                isMarker, title);

        // find the angle points
        final Vector32 rayAxis = Geometry2.directionFloat(start, vertex);
        // The start-to-vertex direction is projected onto each ray, and the two scalars place ptA
        // and ptB at start + inter * vec, so the feet also scale with the lengths of vecA and
        // vecB.
        final float interA = Geometry2.projection(rayAxis, vecA);
        final float interB = Geometry2.projection(rayAxis, vecB);
        final Point32 ptA = new Point32(start.x + interA * vecA.x, start.y + interA
                * vecA.y, start.z + interA * vecA.z);
        final Point32 ptB = new Point32(start.x + interB * vecB.x, start.y + interB
                * vecB.y, start.z + interB * vecB.z);

        // draw radius line
        Conversions.drawLine(parent, vertex.x,
                vertex.y, vertex.z, ptA.x, ptA.y, ptA.z, color,
                strings[25], false, 0f, true, node, isSelected,
                isMarker, title);
        Conversions.drawLine(parent, vertex.x,
                vertex.y, vertex.z, ptB.x, ptB.y, ptB.z, color,
                strings[31], false, 0f, true, node, isSelected,
                isMarker, title);

        // The polyline is four straight points, start, ptA, vertex and ptB, with no intermediate
        // curve points; start is wrapped in a new Point32 rather than added as the caller's
        // object.
        List<Point32> arcPoints = new ArrayList<Point32>();
        arcPoints.add(new Point32(start));
        arcPoints.add(ptA);
        arcPoints.add(vertex);
        arcPoints.add(ptB);
        // draw the arc
        Conversions.drawPolyline(parent, arcPoints, color,
                strings[36], false, true, node, isSelected, isMarker, title);
    }

    /**
     * Draw two lines through a point and the arc that connects the projections of a second point
     * onto both lines.
     */
    public static void drawDoubleArc(final Group parent, final double pointX,
                                     final double pointY, final double pointZ, final double arcX,
                                     final double arcY, final double arcZ, final double vecXX,
                                     final double vecXY, final double vecXZ, final double vecYX,
                                     final double vecYY, final double vecYZ, final Color color,
                                     final String nameX, final String nameY, final Node5 node, boolean isSelected,
                                     boolean isMarker, String title) {

        // draw vectors
        drawSegmentCoords(parent, pointX, pointY, pointZ, vecXX, vecXY,
                vecXZ, color, nameX, node, isSelected, isMarker, title);
        // Both axis lines pass through the same origin point.
        drawSegmentCoords(parent, pointX, pointY, pointZ, vecYX, vecYY,
                vecYZ, color, nameY, node, isSelected, isMarker, title);

        // calculate magnitudes of the vectors
        final double magnitudeX = Math.sqrt(vecXX * vecXX + vecXY * vecXY + vecXZ
                * vecXZ);
        final double magnitudeY = Math.sqrt(vecYX * vecYX + vecYY * vecYY + vecYZ
                * vecYZ);

        // normalize the vectors
        final double norXX = vecXX / magnitudeX;
        final double norXY = vecXY / magnitudeX;
        final double norXZ = vecXZ / magnitudeX;

        final double norYX = vecYX / magnitudeY;
        final double norYY = vecYY / magnitudeY;
        final double norYZ = vecYZ / magnitudeY;

        // offset of the arc point from the line origin
        final double arcXX = arcX - pointX;
        final double arcXY = arcY - pointY;
        final double arcXZ = arcZ - pointZ;

        // The dot product with each unit axis gives the signed distance of the arc point along
        // that axis from the origin.
        final double arcX2 = Geometry2.dotProduct(arcXX, arcXY, arcXZ, norXX, norXY,
                norXZ);
        final double arcY2 = Geometry2.dotProduct(arcXX, arcXY, arcXZ, norYX, norYY,
                norYZ);

        // projections of the arc point on both lines
        final double arcPX = pointX + arcX2 * norXX;
        final double arcPY = pointY + arcX2 * norXY;
        final double arcPZ = pointZ + arcX2 * norXZ;

        final double arcPX2 = pointX + arcY2 * norYX;
        final double arcPY2 = pointY + arcY2 * norYY;
        final double arcPZ2 = pointZ + arcY2 * norYZ;

        // draw annotation lines
        Conversions.drawLine(parent, arcX, arcY, arcZ, arcPX, arcPY,
                arcPZ, color, strings[31], false, 0f,
                true, node, isSelected, isMarker, title);
        Conversions.drawLine(parent, arcX, arcY, arcZ, arcPX2, arcPY2,
                arcPZ2, color, strings[31], false, 0f,
                true, node, isSelected, isMarker, title);

        // draw arc
        final List<Point32> points = new ArrayList<Point32>();
        // The polyline runs origin, first projection, arc point, second projection; in the example
        // that is (0,0,0), (3,0,0), (3,4,0), (0,4,0), the corner of a rectangle; coordinates are
        // narrowed to float here.
        points.add(new Point32((float) pointX, (float) pointY,
                (float) pointZ));
        points.add(new Point32((float) arcPX, (float) arcPY,
                (float) arcPZ));
        points.add(new Point32((float) arcX, (float) arcY,
                (float) arcZ));
        points.add(new Point32((float) arcPX2, (float) arcPY2,
                (float) arcPZ2));

        Conversions.drawPolyline(parent, points, color,
                strings[23], false, true, node, isSelected,
                isMarker, title);
    }

    /**
     * Returns a two-element array with the measurement end first and its start second; unlike
     * computeSnapPoint it does not clear emptyStore, so its entry is added to whatever is already
     * there.
     */
    public Point3[] computeEndpoints(final Point32 start, final Point32 end,
                                    final Point3 anchor, final Vector3 normal, final Point3 ref, final Transforms surface
    ) {
        Vector3 unitAxis;
        Vector3 vAxis = new Vector3(end.x - start.x, end.y - start.y,
                end.z - start.z);

        // A zero-length segment (start equal to end) falls back to the unit X direction, so
        // normalize never runs on a zero vector.
        if (vAxis.lengthSquared() == 0) {
            unitAxis = new Vector3(1.0, 0.0, 0.0);
        } else {
            unitAxis = new Vector3(vAxis);
            unitAxis.normalize();
        }
        // The surface's FaceAnalyzer supplies the three axes that are the snap targets.
        FaceAnalyzer fa = AppContext3.getFaceAnalyzer(surface);
        Vector32 gridX = new Vector32(fa.getAxisXF());
        Vector32 gridY = new Vector32(fa.getAxisYF());
        Vector32 gridZ = new Vector32(fa.getAxisZF());

        // end position of the measurement
        Point3 mouseEnd;
        // start position of the measurement, possibly snapped to a grid axis
        Point3 gridFrom;

        // With an anchor, the start is found on a ray through the anchor; without one, the end is
        // placed on the reference plane instead and the start is derived from it.
        if (anchor != null) {
            // intersect the normalized axis with the anchor
            gridFrom = Geometry2.intersectRay(anchor, start, unitAxis, false);
            // Snapping is tried only when nearestGridPoint returns a point for start and the ray
            // hit.
            if (Geometry2.nearestGridPoint(start, gridFrom) != null) {
                final MeasureOverlay h = this;
                final boolean hints = h.isShowHints();

                // Hints mode disables all three snaps; otherwise the first enabled flag wins, in
                // the order grid (X), normals (Y), points (Z), and only that one axis is snapped
                // and recorded.
                final boolean measureGrid = hints ? false : h.isShowGrid();
                final boolean measureNormals = hints ? false : h.isShowNormals();
                final boolean measurePoints = hints ? false : h.isShowPoints();

                if (measureGrid) {
                    gridFrom = Geometry2.snapToAxis(gridFrom,
                            gridX, start, gridX);
                    // The unsnapped start goes into the store under the X key, wrapped in a new
                    // Point32.
                    emptyStore.put(sizeKey, new Point32(start));
                } else
                    if (measureNormals) {
                        gridFrom = Geometry2.snapToAxis(gridFrom,
                                gridY, start, gridY);
                        emptyStore.put(shapeKey, new Point32(start));
                    } else
                        if (measurePoints) {
                            gridFrom = Geometry2.snapToAxis(
                                    gridFrom, gridZ, start, gridZ);
                            emptyStore.put(colorKey, new Point32(
                                    start));
                        }
            }

            // Adding the unchanged vAxis keeps the measured length and direction, so a snap moves
            // the whole segment rather than stretching it; start (1,0,0) with vAxis (2,3,0) gives
            // end (3,3,0).
            mouseEnd = new Point3(gridFrom.x + vAxis.x, gridFrom.y + vAxis.y, gridFrom.z
                    + vAxis.z);
        } else {
            // intersect the axis through the end point with the reference plane
            mouseEnd = Geometry2.intersectPlane(end, unitAxis, ref, normal);

            // The start is derived from mouseEnd by offsetting along vAxis with factor -1.
            gridFrom = Geometry2.offset(mouseEnd, vAxis, -1d);
        }

        return new Point3[] { mouseEnd, gridFrom };
    }

    /**
     * Compute the snapped position of the <tt>end</tt> point using the current snap settings.
     */
    @Deprecated
    public Point3 measureSegment(final Point32 start, final Point32 end, final Transforms surface) {
        // Reads this instance's flags and hands them to the static computeSnapPoint: grid as
        // snapToX, normals as snapToY, points as snapToZ and hints as showNone.
        FaceAnalyzer fa = AppContext3.getFaceAnalyzer(surface);
        boolean grid = isShowGrid();
        boolean normals = isShowNormals();
        boolean points = isShowPoints();
        boolean none = isShowHints();
        Point3 result = computeSnapPoint(start, end, fa, grid, normals, points, none);
        return result;
    }

    /** Measure and return the snapped position of the <tt>end</tt> coordinates. */
    public static Point3 computeSnapPoint(final Point32 start, final Point32 end, final FaceAnalyzer fa,
                                          final boolean snapToX, final boolean snapToY, final boolean snapToZ, final boolean showNone) {
        // In pair mode an axis whose deviation value falls below 0.1 wins over the pair: a dotY of
        // 0.05 snaps to Y, while values of 0.2 on both axes of the pair lead to the pivot instead.
        double slope = 0.1;

            Point32 result = end;

            // grid axes
            Vector32 gridX = fa != null ? new Vector32(fa.getAxisXF()) : Geometry2.defaultAxisX();
            // A null analyzer falls back to Geometry2's default axes, so this method works without
            // a surface.
            Vector32 gridY = fa != null ? new Vector32(fa.getAxisYF()) : Geometry2.defaultAxisY();
            Vector32 gridZ = fa != null ? new Vector32(fa.getAxisZF()) : Geometry2.defaultAxisZ();

            // measurement direction
            Vector3 normal = Geometry2.directionBetween(end.x, end.y, end.z,
                    start.x, start.y, start.z);

            // The shared store is cleared on every call, so afterwards it describes only this snap
            // and drawSnapGuides shows the latest call alone.
            emptyStore.clear();

            // A null direction skips all snapping, returning end unchanged and leaving the store
            // empty.
            if (normal != null) {

                // all snapping is disabled when showNone is set
                boolean grid = showNone ? false : snapToX;
                boolean normals = showNone ? false : snapToY;
                boolean points = showNone ? false : snapToZ;

                // snap between the X and Y axes
                boolean pointsXY = false;
                // Any two enabled flags switch to pair mode and clear all three single flags, so
                // at most one pair mode is set; with all three flags on, X and Y are tested first
                // and XY wins.
                if (grid && normals) {
                    grid = normals = points = false;
                    pointsXY = true;
                }
                // snap between the X and Z axes
                boolean pointsZX = false;
                if (grid && points) {
                    grid = normals = points = false;
                    pointsZX = true;
                }
                // snap between the Y and Z axes
                boolean pointsYZ = false;
                if (normals && points) {
                    grid = normals = points = false;
                    pointsYZ = true;
                }

                // deviation from each axis
                double dotX = Geometry2.axisDeviation(start.x,
                        start.y, start.z, end.x, end.y, end.z,
                        gridX.x, gridX.y, gridX.z);
                double dotY = Geometry2.axisDeviation(start.x,
                        start.y, start.z, end.x, end.y, end.z,
                        gridY.x, gridY.y, gridY.z);
                double dotZ = Geometry2.axisDeviation(start.x,
                        start.y, start.z, end.x, end.y, end.z,
                        gridZ.x, gridZ.y, gridZ.z);

                // X axis
                if (grid) {
                    // Single-axis mode stores end itself under the axis key and aligns the result
                    // to that axis; the else chain lets only one of X, Y and Z apply.
                    emptyStore.put(sizeKey, end);
                    result = Geometry2.alignToAxis(start, gridX, end, gridX);
                } else
                    // Y axis
                    if (normals) {
                        emptyStore.put(shapeKey, end);
                        result = Geometry2.alignToAxis(start, gridY, end, gridY);
                    } else
                        // Z axis
                        if (points) {
                            emptyStore.put(colorKey, end);
                            result = Geometry2.alignToAxis(start, gridZ, end, gridZ);
                        }

                // between the X and Y axes
                if (pointsXY) {
                    // XY mode tests Y before X, so an end within the threshold of both axes snaps
                    // to Y.
                    if (dotY < slope) {
                        emptyStore.put(shapeKey, end);
                        result = Geometry2.alignToAxis(start, gridY, end, gridY);
                    } else {
                        if (dotX < slope) {
                            emptyStore.put(sizeKey, end);
                            result = Geometry2.alignToAxis(start, gridX, end, gridX);
                        } else {

                            // Near neither axis, the end is projected using the third axis, gridZ
                            // for XY, and the pair key stores the end together with a new Point32
                            // of the pivot for drawSnapGuides.
                            Point32 pivot = Geometry2.projectOntoAxis(start, end, gridZ, false);
                            // pick, pivot
                            Point32[] range = new Point32[] { end,
                                    new Point32(pivot) };
                            emptyStore.put(textKey, range);
                            result = pivot;
                        }
                    }
                }

                // between the X and Z axes
                if (pointsZX) {
                    // XZ mode tests X before Z and otherwise projects with gridY, storing the pair
                    // under valueKey.
                    if (dotX < slope) {
                        emptyStore.put(sizeKey, end);
                        result = Geometry2.alignToAxis(start, gridX, end, gridX);
                    } else {
                        if (dotZ < slope) {
                            emptyStore.put(colorKey, end);
                            result = Geometry2.alignToAxis(start, gridZ, end, gridZ);
                        } else {

                            Point32 pivot = Geometry2.projectOntoAxis(start, end, gridY, false);
                            Point32[] range = new Point32[] { end,
                                    new Point32(pivot) };
                            emptyStore.put(valueKey, range);
                            result = pivot;
                        }
                    }

                }

                // between the Y and Z axes
                if (pointsYZ) {
                    // YZ mode tests Y before Z and otherwise projects with gridX, storing the pair
                    // under nameKey.
                    if (dotY < slope) {
                        emptyStore.put(shapeKey, end);
                        result = Geometry2.alignToAxis(start, gridY, end, gridY);
                    } else {
                        if (dotZ < slope) {
                            emptyStore.put(colorKey, end);
                            result = Geometry2.alignToAxis(start, gridZ, end, gridZ);
                        } else {

                            Point32 pivot = Geometry2.projectOntoAxis(start, end, gridX, false);
                            // pick, pivot
                            Point32[] range = new Point32[] { end,
                                    new Point32(pivot) };
                            emptyStore.put(nameKey, range);
                            result = pivot;
                        }
                    }
                }
            }

            // return coordinates of the constrained point
            return new Point3(result);



    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Field[] fields = MeasureOverlay.class.getDeclaredFields();
        for (Field field : fields) {
            String fieldName = field.getName();

            String value = this.describeField(fieldName);
            if (value != null) {
                // Each described field adds a newline, the field name, the separator strings[16]
                // and the value.
                sb.append("\n").append(field.getName()).append(strings[16])
                        .append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Describe a measure overlay field's value, used by {@link #toString()} through reflection.
     *
     * @param fieldName the declared field name
     * @return the value as text, or null for fields that are not described
     */
    private String describeField(String fieldName) {
        String result = null;
        if (fieldName == null) {
            return result;
        }
        // Field names are compared against string-table entries rather than literals, so renaming
        // a field or changing the table changes which fields appear in toString.
        if (fieldName.equals(strings[0])) {
            result = Boolean.toString(hasTarget);
        } else if (fieldName.equals(strings[10])) {
            result = Boolean.toString(showAngles);
        } else if (fieldName.equals(strings[12])) {
            result = Boolean.toString(showAreas);
        } else if (fieldName.equals(strings[17])) {
            if (probe != null) {
                result = probe.toString();
            } else {
                result = strings[8];
            }
        } else if (fieldName.equals(strings[24])) {
            result = Integer.toString(this.labelCount);
        } else if (fieldName.equals(strings[27])) {
            result = Boolean.toString(showLengths);
        } else if (fieldName.equals(strings[28])) {
            result = Boolean.toString(hasHighlight);
        } else if (fieldName.equals(strings[29])) {
            result = Boolean.toString(hasMarker);
        } else if (fieldName.equals(strings[33])) {
            result = Boolean.toString(this.isSelected);
        } else if (fieldName.equals(strings[37])) {
            // A null selection is shown as the fixed text strings[5] rather than "null".
            if (this.selection != null) {
                result = this.selection.toString();
            } else {
                result = strings[5];
            }
        } else if (fieldName.equals(strings[39])) {
            result = Boolean.toString(this.isLocked);
        } else if (fieldName.equals(strings[40])) {
            result = Integer.toString(this.segmentCount);
        }
        return result;
    }

    // decoded string table
    public static final PropertyStore emptyStore;

    private static final String[] strings;
    static {
        // Every slot starts as an empty string, so a slot that no pass fills is never null.
        String[] decoded = new String[43];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        final String[] blobs = { "", "" };
        final int[] keys = { 91, 114 };
        final int[] firstLengths = { 12, 14 };
        final int[] mask = { 70, 124, 60, 82, 16, 115, 109 };
        // Each pass reads its blob as a run of chunks: the first chunk's length comes from
        // firstLengths and each later chunk's length is the char just before it; every char is
        // XORed with the pass key and a mask entry that repeats every 7 positions, and the results
        // fill the table in order across both passes.
        for (int pass = 0; pass < blobs.length; pass++) {
            final String blob = blobs[pass];
            int chunkLength = firstLengths[pass];
            int pos = 0;
            while (!blob.isEmpty()) {
                final char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] ^= keys[pass] ^ mask[j % 7];
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                // The loop ends once the position reaches the end of the blob, so no length char
                // is read past it.
                if (pos >= blob.length()) {
                    break;
                }
                // each following chunk is prefixed by its length
                chunkLength = blob.charAt(pos);
                pos++;
            }
        }
        // These fixed entries are written after the passes and overwrite their slots: slots 34,
        // 21, 26, 35, 19 and 14 feed the key constants, and slots 11, 18, 13, 2, 38 and 15 hold
        // the same axis names for the comparisons in drawSnapGuides.
        decoded[34] = "X";
        decoded[21] = "Y";
        decoded[26] = "Z";
        decoded[35] = "XY";
        decoded[19] = "XZ";
        decoded[14] = "YZ";
        decoded[11] = "X";
        decoded[18] = "Y";
        decoded[13] = "Z";
        decoded[2] = "XY";
        decoded[38] = "XZ";
        decoded[15] = "YZ";
        strings = decoded;
        // The key constants are read only after the table is complete, so they pick up the fixed
        // axis names.
        sizeKey = strings[34];
        nameKey = strings[14];
        textKey = strings[35];
        valueKey = strings[19];
        shapeKey = strings[21];
        colorKey = strings[26];
        // A single static store shared by every caller; the methods here only clear and fill it,
        // never replace it.
        emptyStore = new PropertyStore();
    }
}
