/*
 * Models a measurable sphere with a centre and a radius. It is placed in two steps: the first pick
 * sets the centre, and the second sets the radius from a screen point projected onto a view plane.
 * It reports surface area and volume as option values, and volume can be set back into a radius.
 * It also supplies hit tests, handle picking, painting, a mesh and a solver seed, and reads and
 * writes itself as key=value lines. The fields stepCount and shapeMode drive the interaction
 * methods. In the mode named by db[69], a box item fitted around the sphere is kept in the item's
 * properties, and commit turns that box into an item of its own.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;

import unnamed.Location;
import geometry.Quaternion;
import geometry.Transform;
import geometry.Point3;
import unnamed.Vector2;
import geometry.Vector3;

/**
 * Sphere item defined by a centre and a radius.
 */
public class Sphere2 extends ShapeBase {
    /**
     * Type identifier for this item kind. getTypeId returns the same literal value, 3408.
     */
    public static final int TYPE_ID = 3408;
    @Deprecated
    public static final String LEGACY_PARAMETER;
    @Deprecated
    public static final String LEGACY_ATTRIBUTE;
    @Deprecated
    public static final String LEGACY_PROPERTY;
    @Deprecated
    public static final String LEGACY_OPTION;
    @Deprecated
    public static final String LEGACY_FIELD;
    @Deprecated
    public static final String LEGACY_SETTING;
    private static final int POINT_COUNT = 2;
    private static final String RESERVED_KEY;
    private static final String PLACED_SHAPE_MODE;
    /**
     * Set only by parseParameters. It is compared with db[69] to switch on box placement and
     * editing lock, and with db[1] in paint to suppress the markers.
     */
    private String shapeMode;
    /**
     * Number of placement picks taken so far: 0 before any, 1 after the centre, 2 after the
     * radius. makeMeasurePoint advances it, and makeMeasurePointAt only accepts handle indexes
     * below it.
     */
    private int stepCount = 0;
    /**
     * Table of string keys, labels and message fragments built once in the static initialiser.
     * Property names, parse keys, report text and the serialisation keys are all looked up in it
     * by index.
     */
    private static final String[] db;

    static {
        // Every one of the 70 slots is pre-filled, so a slot that no segment reaches still holds a
        // non-null string.
        final String[] decoded = new String[70];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // Two encoded blocks of length-prefixed segments, each XOR-ed with the block key and a repeating mask.
        String block = "";
        int blockLength = "".length();
        int segmentLength = 2;
        int key = 5;
        boolean lastBlock = false;
        int position = -1;
        // Walks the current block segment by segment. Each pass decodes one segment into the next
        // free slot, then reads the following character as the length of the next segment. When
        // the block is used up, the loop switches to the second block with its own key, or stops
        // after it.
        while (blockLength > 0) {
            position++;
            final char[] chars = block.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven positions, with positions 0 and 1 sharing a value.
                // Each character is XOR-ed with the block key combined with the mask for its
                // position.
                switch (index % 7) {
                case 0:
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 13;
                    break;
                }
                // Worked example: with key 5 at position 2, the character is XOR-ed with 5 ^ 108 =
                // 105.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets identical entries share one instance.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < blockLength) {
                // The character just after a segment gives the next segment's length. The
                // position++ at the top of the loop then skips over that length character before
                // the substring is taken.
                segmentLength = block.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switches to the second block. The position resets to -1 so the first segment starts
            // at index 0, with an initial length of 15 and key 69. lastBlock makes the loop end
            // once this block is done.
            block = "";
            blockLength = "".length();
            segmentLength = 15;
            key = 69;
            lastBlock = true;
            position = -1;
        }
        db = decoded;
        // These fixed entries are assigned after decoding, so they override whatever was decoded
        // into those slots. They are the separator and the key names used by readData and
        // writeData.
        db[0] = "=";
        db[6] = "radius";
        db[31] = "owner";
        db[49] = "center=";
        db[50] = "owner=";
        db[58] = "radius=";
        db[61] = "center";
        // The constants are bound only after the table is complete, because they read their values
        // from db.
        LEGACY_PROPERTY = db[30];
        LEGACY_FIELD = db[19];
        RESERVED_KEY = db[43];
        LEGACY_PARAMETER = db[52];
        LEGACY_OPTION = db[5];
        LEGACY_ATTRIBUTE = db[47];
        LEGACY_SETTING = db[18];
        PLACED_SHAPE_MODE = db[69];
    }

    @Override
    public int getTypeId() {
        return 3408;
    }

    @Override
    public boolean isMeasurement() {
        return true;
    }

    @Override
    public Stream<ImportOption> getOptions() {
        // The base options come first, followed by every SphereMeasure constant.
        return Stream.concat(super.getOptions(), Stream.of(SphereMeasure.values()));
    }

    @Override
    public Map<ImportOption, String> getOptionLabels() {
        // The base map is extended with three entries. Each label is a message looked up by a db
        // key with no arguments.
        Map<ImportOption, String> labels = super.getOptionLabels();
        labels.put(SphereField.AREA,
                Messages.get(db[17], new Object[0]));
        labels.put(SphereMeasure.AREA,
                Messages.get(db[67], new Object[0]));
        labels.put(SphereMeasure.VOLUME,
                Messages.get(db[29], new Object[0]));
        return labels;
    }

    @Override
    public Map<ImportOption, String> getOptionUnits() {
        // The same map object obtained from the base class is handed to filterOptions and
        // adjustOption, and then returned.
        Map<ImportOption, String> map = super.getOptionUnits();
        filterOptions(map, new ImportOption[] {SphereField.AREA, SphereMeasure.VOLUME});
        adjustOption(SphereMeasure.VOLUME, map);
        return map;
    }

    @Override
    public int getStepCount() {
        return this.stepCount;
    }

    public Sphere2() {
    }

    public Sphere2(AppContext4 appContext, Account account) {
        super(appContext, account);
    }

    /** The points a pick near {@code near} snaps to: the centre, and the point of the sphere nearest to {@code near}. */
    public List<Point3> getSnapPoints(Point3 near) {
        List<Point3> points = new ArrayList<>();
        Point3 center = getCenter();
        points.add(center);
        Vector3 toward = new Vector3(near.x - center.x, near.y - center.y, near.z - center.z);
        if (toward.length() > 0) {
            toward.normalize();
            points.add(Geometry2.offset(center, toward, getRadius(false)));
        }
        return points;
    }

    @Override
    public boolean hasOrientation() {
        return false;
    }

    @Override
    public boolean isDefined() {
        // Both the base defined flag and a non-zero radius are required. A sphere with radius 0 is
        // never defined, even when the flag is set.
        if (defined && radius != 0.0f) {
            return true;
        }
        return false;
    }

    @Override
    public void updateBounds() {
        setTransform(getTransform());

        // New blocks are created on every call, so bounds from an earlier radius or centre never
        // accumulate.
        localBounds = new Block();
        worldBounds = new Block();

        // A zero radius is replaced by the platform minimum before extent is computed. This keeps
        // extent positive even for a sphere that was never sized.
        if (radius == 0.0f) {
            radius = (float) Platform2.MIN_LENGTH;
        }

        // This provisional extent is what stays when the sphere is undefined or the world bounds
        // turn out invalid.
        extent = 1.1f * getScale() * radius;

        if (!isDefined()) {
            return;
        }

        // The local bounds form a cube of side 2·radius centred on the local origin.
        localBounds.include(-radius, -radius, -radius);
        localBounds.include(radius, radius, radius);

        Point3 centerPt = getCenter();
        final double x0 = centerPt.x;
        final double y0 = centerPt.y;
        final double z0 = centerPt.z;
        // The world bounds are a cube around the current centre. Example: centre (1,2,3) with
        // radius 0.5 gives (0.5,1.5,2.5) to (1.5,2.5,3.5).
        float r = getRadius(false);
        worldBounds.include(x0 - r, y0 - r, z0 - r);
        worldBounds.include(x0 + r, y0 + r, z0 + r);

        if (Block.isValid(worldBounds)) {
            // All three local sizes equal 2·radius, so this evaluates to 1.1·scale·2r. Example:
            // radius 1 at scale 1 gives 2.2.
            extent = 1.1f * getScale()
                    * (float) Math.min(localBounds.getSizeX(), Math.max(localBounds.getSizeZ(), localBounds.getSizeY()));
        }

        invalidate();
    }

    @Override
    @Deprecated
    public boolean parseParameters(String p) {
        // Empty or null input counts as success and changes nothing. Otherwise every recognised
        // key is applied, and the method returns false if at least one key was not recognised.
        boolean isParsingOk = true;

        if (p == null || "".equals(p)) {
            return isParsingOk;
        }

        final PropertyStore params = Conversions.parse(p);

        if (params != null) {
            for (Map.Entry<Object, Object> entry : params.entries()) {
                // Keys are lower-cased first, so they match the db entries whatever their case in
                // the input.
                final String key = String.valueOf(entry.getKey()).toLowerCase();
                final String value = (String) entry.getValue();

                if (db[64].equals(key)) {
                    radius = Float.parseFloat(value);
                } else if (db[60].equals(key)) {
                    final String[] xyz = value.split(" ");
                    // The value holds three space-separated numbers. The first is negated and the
                    // other two are swapped, so "1 2 3" gives (-1, 3, 2). Fewer than three tokens
                    // throws ArrayIndexOutOfBoundsException, and a non-numeric token throws
                    // NumberFormatException.
                    setCenter(new Point3(-Float.parseFloat(xyz[0].trim()),
                            Float.parseFloat(xyz[2].trim()),
                            Float.parseFloat(xyz[1].trim())));
                } else if (db[9].equals(key)) {
                    shapeMode = value;
                } else {
                    isParsingOk = false;
                }
            }

            // Refresh and bounds run once after all entries are applied, not per key, and only
            // when the parse produced a store.
            refresh();
            updateBounds();
        }

        return isParsingOk;
    }

    @Override
    public EditMode getEditMode(ImportOption sendType, Object sendData) {
        // unwrap gives null for options that are not SphereMeasure values. Those are handled by
        // the base class.
        final SphereMeasure measure = sendType.unwrap(SphereMeasure.class);

        if (measure == null) {
            return super.getEditMode(sendType, sendData);
        }

        switch (measure) {
        case AREA:
        case VOLUME:
            // Area and volume are both reported as read-only to editors.
            return EditMode.READ_ONLY;
        default:
            break;
        }

        // A SphereMeasure constant not listed above is logged, and the method still answers
        // read-only.
        Log.LOGGER.error(db[48] + getClass().getSimpleName() + db[16] + sendType);

        return EditMode.READ_ONLY;
    }

    @Override
    public Object getValue(ImportOption receiveType) {
        final SphereMeasure measure = receiveType.unwrap(SphereMeasure.class);

        if (measure == null) {
            return super.getValue(receiveType);
        }

        // Because the flag is false, surfaceArea returns the area unchanged. volumeValue divides
        // by scale cubed whatever flag it receives.
        final boolean isConversionToText = false;

        switch (measure) {
        case AREA:
            // Both measures are wrapped in the PIVOT unit kind, so callers convert them to display
            // units themselves.
            final UnitValue<AreaKind> areaUnit = new UnitValue<>(AreaKind.PIVOT,
                    surfaceArea(isConversionToText));

            return areaUnit;
        case VOLUME:
            final UnitValue<VolumeKind> volumeUnit = new UnitValue<>(VolumeKind.PIVOT,
                    volumeValue(isConversionToText));

            return volumeUnit;
        default:
            break;
        }

        Log.LOGGER.error(db[15] + getClass().getSimpleName() + db[42] + receiveType);

        // Null is returned only for a SphereMeasure constant with no case above, after logging it.
        return null;
    }

    @Override
    public boolean setValue(ImportOption measure, Object sendValue,
            boolean doZoomToExtents) {

        final SphereMeasure surfaceType = measure.unwrap(SphereMeasure.class);

        if (surfaceType == null) {
            return super.setValue(measure, sendValue, doZoomToExtents);
        }

        // The value before the change is captured here, so the change event can report it.
        final Object oldValue = getValue(measure);

        switch (surfaceType) {
        case AREA:
            // Area cannot be set, so the request is refused without any change.
            return false;
        case VOLUME:
            if (sendValue instanceof UnitValue) {
                final UnitValue unitVal = (UnitValue) sendValue;

                if (unitVal.hasDimension(Dimension2.VOLUME)) {
                    // The incoming value is converted to cubic metres before the radius is
                    // derived.
                    final double inMetres3 = unitVal.convertTo(VolumeKind.METRE3).doubleValue();
                    // Inverse of V = 4/3 * pi * r^3.
                    final double r = Math.pow(inMetres3 / 4.1887902047863905, 1.0 / 3.0);

                    // Example: 33.51 m³ divided by 4.18879 (4π/3) is 8, whose cube root is 2, so
                    // the radius becomes 2.
                    setRadius(r, doZoomToExtents);

                    // The zoom flag is passed through for both of the event's trailing arguments.
                    fireValueChanged(measure, oldValue, true, doZoomToExtents, doZoomToExtents);

                    return true;
                }
            }

            // A value that is not a UnitValue, or that lacks a volume dimension, leaves the sphere
            // unchanged and returns false.
            return false;
        default:
            break;
        }

        Log.LOGGER.error(db[48] + getClass().getSimpleName() + db[46] + measure);

        return false;
    }

    @Override
    public void setRadius(double r, boolean doZoomToExtents) {
        // A negative radius is mirrored, and anything below half the platform minimum is raised to
        // that floor. Example: -3 becomes 3, and 0 becomes MIN_LENGTH / 2.
        r = (r >= 0.0) ? r : -r;
        if (r < Platform2.MIN_LENGTH / 2.0) {
            r = Platform2.MIN_LENGTH / 2.0;
        }

        // Update stored values.
        final UnitValue<AreaKind> oldSurfaceArea = new UnitValue<>(AreaKind.METRE2,
                surfaceArea(false));
        final UnitValue<VolumeKind> oldVolume = new UnitValue<>(VolumeKind.METRE3,
                volumeValue(false));

        super.setRadius(r, doZoomToExtents);

        storeValue(SphereMeasure.AREA, oldSurfaceArea);
        storeValue(SphereMeasure.VOLUME, oldVolume);
    }

    /**
     * Returns 0 when undefined. When ignoreScale is set, the area is divided by scale squared to
     * undo the item scale.
     */
    public double surfaceArea(boolean ignoreScale) {
        if (!isDefined()) {
            return 0;
        }

        double value = sphereArea();

        if (ignoreScale) {
            final float scale = getScale();

            value /= (scale * scale);
        }

        return value;
    }

    /**
     * Returns -1 when undefined, which sets it apart from surfaceArea's 0. Otherwise it is 4πr² of
     * the unscaled radius; for example, r = 2 gives about 50.27.
     */
    public double sphereArea() {
        if (!isDefined()) {
            return -1;
        }
        final double radiusMetres = getRadius(false);
        final double areaMetres2 = 4 * Math.PI * radiusMetres * radiusMetres;

        return areaMetres2;
    }

    /**
     * Returns 0 when undefined. Otherwise getVolume is divided by scale cubed, whatever the value
     * of ignoreScale.
     */
    public double volumeValue(boolean ignoreScale) {
        if (!isDefined()) {
            return 0;
        }

        double valueMetres3 = getVolume();
        final float scale = getScale();

        valueMetres3 /= (scale * scale * scale);

        return valueMetres3;
    }

    /**
     * Returns -1 when undefined, otherwise 4πr³/3. For example, r = 1 gives 4.18879, the constant
     * used by setValue to invert it.
     */
    @Override
    public double getVolume() {
        if (!isDefined()) {
            return -1;
        }
        final double radiusMetres = getRadius(false);
        final double volumeMetres3 = 4 * Math.PI * radiusMetres * radiusMetres * radiusMetres / 3.0;

        return volumeMetres3;
    }

    /**
     * A null location is refused. Otherwise the old centre is captured before setCenter, so
     * moveAnchor can shift the centre anchor from where it was.
     */
    public boolean placeAt(Location loc) {
        if (loc == null) {
            return false;
        }

        final Point3 oldLocation = getCenter();

        setCenter(loc);

        moveAnchor(AnchorPoint.CENTER, oldLocation);

        return true;
    }

    @Override
    public void makeMeasurePoint(MeasureOverlay overlay, Node5 viewPane, Location p,
            Vector3 dir, Candidate2 snapToCandidate, boolean formatWithUnits) {
        // Acts as a two-step state machine keyed on stepCount. Step 0 takes the location,
        // converted into local coordinates, as the centre. Step 1 projects the original world
        // point to the screen and derives the radius from it. Calls after the second step do
        // nothing.
        final Location localPt = Transforms.toLocal(p, getGl());

        Log.LOGGER.debug(db[38]);

        if (stepCount == 0) {
            placeAt(localPt);

            stepCount++;

            return;
        }

        if (stepCount == 1) {
            // Screen coordinates are truncated to whole pixels before the radius projection.
            final Vector2 screenPt = viewPane.toScreen(p);

            placeAtScreenPoint(viewPane, (int) screenPt.x, (int) screenPt.y);

            stepCount++;

            refresh();
        }
    }

    @Override
    public void makeMeasurePointAt(MeasureOverlay overlay, Node5 viewPane, Location p,
            int mouseHandleIndex1, Candidate2 snapToCandidate, boolean formatWithUnits) {

        // Only handles already placed can be re-placed. Example: with stepCount 1, only handle 0
        // (the centre) is accepted, and -1 is always ignored.
        if (mouseHandleIndex1 == -1 || mouseHandleIndex1 >= getStepCount()) {
            return;
        }

        final Location localPt = Transforms.toLocal(p, getGl());
        int res = 0;

        if (mouseHandleIndex1 == 0) {
            res = 1;
            placeAt(localPt);
        }

        if (mouseHandleIndex1 == 1) {
            res = 1;

            final Vector2 screenPt = viewPane.toScreen(p);

            placeAtScreenPoint(viewPane, (int) screenPt.x, (int) screenPt.y);
        }

        if (res == 1) {
            refresh();

            // In the db[69] mode, the fitted box is rebuilt after each successful edit, but only
            // once the sphere is defined.
            if (db[69].equals(shapeMode) && isDefined()) {
                refreshPlacedItem();
            }
        }
    }

    /**
     * Builds or updates the box item that encloses the placed sphere.
     */
    private void refreshPlacedItem() {
        // The same inset is used twice: once when fitting the block and once to expand it
        // afterwards.
        final double inset = 0.05;
        final Brushable ref = getGl().getBrushable();
        final Object matSrc = ref != null ? ref.getStockSource() : null;

        // Nothing is built without a brushable that has a stock source, or while the sphere is
        // undefined.
        if (matSrc == null || !isDefined()) {
            return;
        }

        // Assign Block
        final Block localFitBlock = OctreeContext.fitBlock(inset, this,
                new Location(getCenter()));
        // The fitted block is stored as a property before its validity is checked, so an invalid
        // block is stored too.
        setProperty(db[36], localFitBlock, false);

        if (!Block.isValid(localFitBlock)) { // Skip undefined block.
            return;
        }
        localFitBlock.expand((float) inset);

        FaceAnalyzer surfaceGen = null;

        // When the property checked here holds a FaceAnalyzer, the one stored under db[20] is
        // reused. Otherwise a new one is created and stored under db[20].
        if (getProperty(db[44]) instanceof FaceAnalyzer) {
            surfaceGen = (FaceAnalyzer) getProperty(db[20]);
        } else {
            surfaceGen = new FaceAnalyzer();
            setProperty(db[20], surfaceGen, false);
        }

        surfaceGen.setOrigin((Tuple3d) localFitBlock.getCenter());
        surfaceGen.setOrientation(Geometry2.defaultOrientation(), false);

        // The half sizes come from Z, X and Y into w, l and h, and are passed in l, h, w order.
        // Example: a block sized 2×4×6 (x,y,z) gives l=1, h=2 and w=3.
        final double w = 0.5 * localFitBlock.getSizeZ();
        final double l = 0.5 * localFitBlock.getSizeX();
        final double h = 0.5 * localFitBlock.getSizeY();

        Brush spr = null;

        // An existing Brush is reused. Otherwise one is created, rebuilt once and stored under
        // db[55].
        if (getProperty(db[3]) instanceof Brush) {
            spr = (Brush) getProperty(db[55]);
        } else {
            spr = Brush.create(surfaceGen, getGl(),
                    l, h, w, "", getMaterial(), //$NON-NLS-1$
                    false, false,
                    getLineStyle(), getLineWidth(), getLineColor());

            spr.rebuild();

            setProperty(db[55], spr, false);
        }

        // The bounds are reset symmetrically about the analyzer origin on every call, so a reused
        // brush also follows the newly fitted block.
        spr.setBounds(surfaceGen, -l, -h, -w, l, h, w);
        spr.refresh();
    }

    @Override
    public void resolveReferences(Object snapInfo, Catalog catalogData) {
    }

    /**
     * Handle numbering runs as follows. 0 is the centre, which is the local origin when local
     * coordinates are requested. 1 is the radius, which has no fixed point, so null is returned. 2
     * to 9 are the eight corners of the enclosing cube.
     */
    @Override
    public Point3 getHandlePoint(int mouseHandle, boolean localCoords) {

        if (!isDefined()) {
            return null;
        }

        if (mouseHandle == 0) {
            return localCoords ? new Point3() : getCenter();
        }
        if (mouseHandle == 1) {
            return null;
        }

        mouseHandle -= 2;

        return vertexCorner(mouseHandle, localCoords);
    }

    /**
     * Corners 0 to 3 lie on z = -r, going counter-clockwise from (-r,-r). Corners 4 to 7 repeat
     * that order on z = +r. Any other index leaves the point at the origin. The render transform
     * is applied only when world coordinates are wanted and a transform exists.
     */
    private Point3 vertexCorner(final int vertexIndex, final boolean localCoords) {
        // Transform applied to the corner coordinates.
        Transform renderTransform = getRenderTransform();

        final float radius = this.radius;
        Point3 localVertex = new Point3();

        if (vertexIndex == 0) {
            localVertex.set(-radius, -radius, -radius);
        }

        if (vertexIndex == 1) {
            localVertex.set(radius, -radius, -radius);
        }

        if (vertexIndex == 2) {
            localVertex.set(radius, radius, -radius);
        }

        if (vertexIndex == 3) {
            localVertex.set(-radius, radius, -radius);
        }

        if (vertexIndex == 4) {
            localVertex.set(-radius, -radius, radius);
        }

        if (vertexIndex == 5) {
            localVertex.set(radius, -radius, radius);
        }

        if (vertexIndex == 6) {
            localVertex.set(radius, radius, radius);
        }

        if (vertexIndex == 7) {
            localVertex.set(-radius, radius, radius);
        }

        if (!localCoords && renderTransform != null) {
            renderTransform.transform(localVertex);
        }

        return localVertex;
    }

    /**
     * Face 0 lies on z = -r and every other index on z = +r. The corner order matches
     * vertexCorner, so corner j of face f is vertex j + 4f.
     */
    private List<Point3> faceCorners(final int faceIndex, final boolean localCoords) {
        // Transform applied to the corner coordinates.
        final Transform renderTransform = getRenderTransform();

        final float radius = this.radius;
        final float sign = (faceIndex == 0) ? -1 : 1;
        Point3 localVertex = new Point3();
        List<Point3> cornerList = new ArrayList<>();

        localVertex = new Point3(-radius, -radius, sign * radius);

        if (!localCoords && renderTransform != null) {
            renderTransform.transform(localVertex);
        }
        cornerList.add(localVertex);

        localVertex = new Point3(radius, -radius, sign * radius);

        if (!localCoords && renderTransform != null) {
            renderTransform.transform(localVertex);
        }
        cornerList.add(localVertex);

        localVertex = new Point3(radius, radius, sign * radius);

        if (!localCoords && renderTransform != null) {
            renderTransform.transform(localVertex);
        }
        cornerList.add(localVertex);

        localVertex = new Point3(-radius, radius, sign * radius);

        if (!localCoords && renderTransform != null) {
            renderTransform.transform(localVertex);
        }
        cornerList.add(localVertex);

        return cornerList;
    }

    @Override
    public float getScaledRadius() {
        return getRadius(true);
    }

    @Override
    public Object getOutline() {
        List outline = new ArrayList<>();

        // The looked-up outline is appended unless the item is in db[69] mode and already holds a
        // box brush.
        if (!db[69].equals(shapeMode) || !(getProperty(db[55]) instanceof Brush)) {
            outline = ShapeState.append(outline, ShapeState.lookup(db[4]));
        }

        return outline;
    }

    @Override
    public BranchGroup createSceneGroup(Node5 viewPane) {
        // No scene group is built without a view, or before a box brush has been stored.
        if (viewPane == null || !(getProperty(db[55]) instanceof Brush)) {
            return null;
        }

        final Brush box = (Brush) getProperty(db[55]);
        final Transform partTransform = box.getItemTransform();

        // The inverse of this item's transform is combined with the box's transform, so the box
        // geometry is positioned relative to this item.
        final Transform boxTransform = ActiveSource.inverse(getItemTransform());
        final Transform thisTransform = ActiveSource.multiply(new Transform[] {boxTransform, partTransform});

        final BranchGroup branchGroup = new BranchGroup();

        final TransformGroup itemTransformGroup = TransformBuilder.createGroup(thisTransform, false);
        // Both the group and the shape carry this sphere as user data, so picks in the scene
        // resolve back to it.
        itemTransformGroup.setUserData(this);

        branchGroup.addChild(itemTransformGroup);

        final Object geom2Obj = box.getGeometry();

        if (geom2Obj != null) {
            final Shape3D point3D = new Shape3D();

            ShapeState.setGeometry(point3D, (List) geom2Obj);

            // These capabilities allow the geometry and appearance to be replaced after the group
            // becomes live.
            point3D.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
            point3D.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
            point3D.setUserData(this);
            point3D.setPickable(isPickable());

            final boolean filled = isFilled();
            final boolean showLines = showsLines();

            point3D.setAppearance(Node5.createAppearance(getShading(),
                    filled, showLines, getMaterial(),
                    getDisplayColor(viewPane != null ? viewPane.getContext() : null), null, getFillColor(),
                    viewPane, true));
            itemTransformGroup.addChild(point3D);
        }

        return branchGroup;
    }

    @Override
    public void paint(Node5 viewPane, Graphics2D g) {

        final AppContext3 appContext3 = AppContext3.getInstance();

        // Selection switches the corner markers to the fill colour and the selected line colour.
        // Unselected markers are white with dark-grey outlines.
        final boolean isSelectedItem = isSelected(viewPane.getContext(), false, true);
        final Color selectedVertexColor = Node5.resolveColor(Highlight.SELECTED_VERTEX, "", //$NON-NLS-1$
                getFillColor(), null, viewPane);
        final Color unSelectedVertexColor = Color.DARK_GRAY;
        final Color unSelectedTextColor = Node5.resolveColor(Highlight.UNSELECTED, "", //$NON-NLS-1$
                getFillColor(), null, viewPane);

        final MeasureOverlay measureOverlay = MeasureOverlay.getInstance();
        final Account account = getGl();

        if (isVisible() && isDefined()) {

            if (!db[1].equals(shapeMode)) {

                Color faceLineColor = unSelectedVertexColor;
                Color vertexFaceColor = Color.WHITE;

                if (isSelectedItem) {
                    vertexFaceColor = getFillColor();
                    faceLineColor = selectedVertexColor;
                }

                // Corner markers are skipped while the overlay shows a highlight. The centre
                // marker is still drawn.
                if (!measureOverlay.hasHighlight) {

                    // Mark each corner of the enclosing cube; the active handle gets a larger marker.
                    for (int faceIndex = 0; faceIndex < 2; faceIndex++) {

                        for (int j = 0; j < 4; j++) {
                            // The two face passes cover corner indexes 0 to 7 exactly once, in
                            // vertexCorner order.
                            final int cornerIndex = j + 4 * faceIndex;
                            final Point3 cornerPt = vertexCorner(cornerIndex, false);
                            final Location corner = new Location(Transforms.toWorldPoint(cornerPt, account));

                            // Handles 0 and 1 are the centre and the radius; corners start at 2.
                            if (2 + cornerIndex != getActiveHandle()) {
                                // Ordinary corners get a size-6 half-transparent marker, and the
                                // active corner gets a size-12 faint one.
                                Painter.drawMarker(corner, 6,
                                        viewPane, g, vertexFaceColor, faceLineColor, true, true,
                                        SceneStyles.halfTransparentComposite);
                            } else {
                                Painter.drawMarker(corner, 12,
                                        viewPane, g, vertexFaceColor, faceLineColor, true, true,
                                        SceneStyles.faintComposite);
                            }
                        }
                    }
                } // ! hasHighlight

                // Mark the centre.
                final Point3 centrePt = getCenter();
                final Location centre = new Location(Transforms.toWorldPoint(centrePt, account));

                Painter.drawMarker(centre, 3, viewPane, g,
                        unSelectedVertexColor,
                        unSelectedTextColor, true, true,
                        SceneStyles.halfTransparentComposite);
                // The label appears only while a corner handle is active. It shows the centre
                // location and the diameter, 2r, formatted with three decimals; for example, r =
                // 1.25 shows 2.5.
                if (getActiveHandle() > 1) {
                    final String location = Painter.formatLocation(centre, null, appContext3.getFormat());
                    final String label = db[57] + location + db[51];

                    Painter.drawLabel(centre,
                            label + db[14] + CollectionUtil.formatNumber((double) (2.0F * getRadius(false)), 3, 0),
                            true, true,
                            null, null, 0, 0, 5,
                            null, viewPane, g, true);
                }
            }
        }

        if (Item.DEBUG) {
            paintDebug(viewPane, g);
        }

        // Extras are painted even when the sphere is hidden or undefined.
        paintExtras(viewPane, g);
    }

    @Override
    public void readData(List<String> dataList, Catalog catalog) {

        // A fresh transform is installed before any value is read, so data from an earlier
        // transform does not carry over.
        setTransform(ActiveSource.createTransform());

        boolean isEmptyValue = false;

        for (final String element : dataList) {
            // Each line is split on db[0], the "=" entry. Example: "radius=2.5" gives key radius
            // and value 2.5. A line with more than one separator yields more than two tokens, so
            // its value becomes empty.
            final String[] tokens = element.split(db[0]);
            final String key = tokens[0];
            String value = (tokens.length == 2) ? tokens[1] : ""; //$NON-NLS-1$

            // The owner line must come before the centre line. It sets the flag that decides
            // whether the centre is resolved against the catalog owner or read with no reference.
            if (db[31].equals(key)) {
                isEmptyValue = "".equals(value.trim());
            } else if (db[6].equals(key)) {
                // A non-numeric radius throws NumberFormatException and stops reading.
                radius = Float.parseFloat(value.trim());
            } else if (db[61].equals(key)) {
                setCenter(Flags.parseLocation(value, isEmptyValue
                        ? null
                        : catalog.find(ownerKey)));
            }
        }

        // Bounds and the changed flag are updated once, after every line is applied.
        updateBounds();

        setChanged(true);
    }

    @Override
    public List<String> writeData() {

        // Three lines are written in a fixed order: owner, radius, centre. The owner line carries
        // no value, so readData later sees a blank owner and reads the centre with no catalog
        // reference.
        final List<String> infoList = new ArrayList<>();

        infoList.add(db[50]);
        infoList.add(db[58] + getRadius(false));

        Point3 pos = getCenter();
        // A missing centre is written as the origin, so the centre line is always present.
        pos = (pos != null) ? pos : new Point3();

        infoList.add(db[49] + Flags.formatVector(pos));

        return infoList;
    }

    /**
     * Does its extra work only when a box brush exists. The brush is then published as a
     * standalone item, and this sphere is removed from the context.
     */
    @Override
    public void commit() {
        super.commit();

        if (getProperty(db[55]) instanceof Brush) {
            final Brush region3 = (Brush) getProperty(db[55]);

            // Clean it up.
            removeProperty(db[45], false);
            removeProperty(db[20], false);
            removeProperty(db[55], false);

            // 'Necessities' to make the item 'live'.
            final Date d = new Date();

            // The box gets its creation time, id, type name and owner before it is added to any
            // tree.
            region3.setCreated(d);
            region3.setId(region3.getId(), false);
            region3.setTypeName(db[55], false);

            final AppContext4 context = getContext();

            if (context != null) {
                region3.setOwner(context.getUser());
            }

            // The style is applied only when this item has both a gl and a model to take the style
            // from.
            region3.setMaterial(getMaterial(), false);
            if (getGl() != null && getModel() != null) {
                region3.applyStyle(getModel().getStyle(true), null, getLineStyle(), getLineWidth(), getLineColor(), false);
            }

            region3.setQuantity(getQuantity());
            region3.setLabel(getLabel(), false);

            if (getNotes() != null) {
                region3.setNotes(getNotes(), true, false);
            }

            // Without a group, the box goes into the model's root group.
            Group2 group = getGroup();

            if (group == null) {
                group = getModel().getRootGroup();
            }

            // The box is rebuilt and refreshed before the change is fired, so listeners see
            // finished geometry.
            region3.rebuild();
            region3.refresh();

            group.getTree().fireChange(ChangeKind.ITEM_ADDED, group.getTree().getContext(), false, region3);

            AppContext3.setSelected(region3);
            if (context != null) {
                context.fireEvent(EventType.CREATE_ITEM, region3);
            }
            // This sphere is removed last, after the box has been added, selected and announced.
            if (context != null) {
                context.remove(this);
            }
        }
    }

    @Override
    public boolean canEdit() {
        // Editing stops once a sphere in db[69] mode is defined, because from then on the box
        // stands in for it.
        if (db[69].equals(shapeMode) && isDefined()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean needsPlacement(final MeasureOverlay overlay,
            Node5 viewPane) {
        // Placement is requested for as long as the sphere is undefined.
        return (!isDefined());
    }

    @Override
    public boolean onBehaviour(final String behaviour,
            final MeasureOverlay overlay, Node5 viewPane,
            Probe p, final int mouseHandleIndex, final int altKeyCode,
            final Location snapPt, final boolean lastMiddleClick,
            final Candidate2 preferredSnapTo) {
        boolean continueProcessing = false;

        // Only interaction mode 2 continues processing, and in db[69] mode it also refreshes the
        // box.
        if (interactionMode == 2) {
            continueProcessing = true;

            if (db[69].equals(shapeMode) && isDefined()) {
                refreshPlacedItem();
            }
        }

        return continueProcessing;
    }

    @Override
    public boolean onPress(final MeasureOverlay overlay, final Node5 viewPane,
            Probe p, final int x1, final int y1,
            final Location snapPt, final boolean lastMiddleClick, final Candidate2 preferredSnapTo) {
        boolean continueProcessing = false;

        // The world point at the probe's start pixel is passed as the direction argument. Each
        // press advances placement by one step, and bounds are recomputed afterwards.
        final Vector3 originPt = viewPane.pointAt(p.startX, p.startY, (Transforms) null);
        viewPane.pointAt(x1, y1, (Transforms) null);

        makeMeasurePoint(overlay, viewPane, snapPt, originPt, preferredSnapTo,
                false);
        continueProcessing = true;
        updateBounds();

        return continueProcessing;
    }

    @Override
    public boolean onClick(final MeasureOverlay overlay, Node5 viewPane,
            Probe p, final int x1, final int y1,
            final Location snapPt, final boolean lastMiddleClick, final Candidate2 preferredSnapTo) {
        boolean continueProcessing = false;

        // The last completed step is used as the handle. After the centre step this is 0, so a
        // click re-places the centre. After the radius step it is 1, so the radius is re-derived
        // from the click.
        makeMeasurePointAt(overlay, viewPane, snapPt, getStepCount() - 1, preferredSnapTo,
                false);
        continueProcessing = true;
        updateBounds();

        return continueProcessing;
    }

    @Override
    public boolean onDrag(final MeasureOverlay overlay, final Node5 viewPane,
            Probe p, final int mouseHandleIndex, final int altKeyCode,
            final Location snapPt, final boolean lastMiddleClick,
            /* unused */ final Candidate2 preferredSnapTo) {
        boolean continueProcessing = false;

        // Handle -1 (none) and handle 1 (radius) are ignored on drag. Handle 0 moves the centre to
        // the snap point. Any other handle is treated as a corner: handle 5, for example, drags
        // vertex 3.
        if (getActiveHandle() == -1) {
            // Do nothing!
        } else if (getActiveHandle() == 1) {
            // Do nothing!
        } else if (getActiveHandle() == 0 && snapPt != null) {
            setCenter(Transforms.toLocal(snapPt, getGl()));
            continueProcessing = true;
            updateBounds();
        } else {
            continueProcessing = moveVertexByDrag(overlay, viewPane,
                    p, mouseHandleIndex, altKeyCode,
                    (getActiveHandle() >= 2) ? getActiveHandle() - 2 : 0);
        }

        return continueProcessing;
    }

    private boolean moveVertexByDrag(final MeasureOverlay overlay, Node5 viewPane,
            Probe p, final int mouseHandleIndex, final int altKeyCode,
            int vertexIndex) {

        // Drag state lives in the overlay's store. Without a store, nothing moves.
        final PropertyStore props = (overlay != null)
                ? overlay.getStore()
                : null;

        if (props == null) {
            return false;
        }

        boolean continueProcessing = false;
        final Account account = getGl();

        Location dragAnchorPt = (Location) props.get(db[32]);
        float rPx = props.getFloat(db[39], 0.0f);

        // The first drag event records the grabbed corner and the scaled radius. Later events
        // measure from that recorded starting point.
        if (dragAnchorPt == null) {
            // Remember the dragged corner and the starting radius.
            dragAnchorPt = new Location(vertexCorner(vertexIndex, false));
            props.put(db[12], dragAnchorPt);

            rPx = getRadius(true);
            props.put(db[27], Float.valueOf(rPx));
        }

        // The scale factor applies to the starting radius, not the current one, so the drag never
        // compounds. Example: a start radius of 2 with factor 1.5 gives radius 3. A factor of zero
        // or less leaves the radius as it is.
        final double scaleSphere = Conversions.dragScale(p.startX, p.startY, mouseHandleIndex, altKeyCode, viewPane,
                dragAnchorPt, new Location(getCenter()), account);

        if (scaleSphere > 0) {
            setRadius(scaleSphere * rPx, false);
            continueProcessing = true;

            // The starting radius is reported as the previous value in the change event.
            fireValueChanged(SphereField.RADIUS, Float.valueOf(rPx), true, false, false);
        }

        return continueProcessing;
    }

    /**
     * A ray from the eye through pixel (x1,y1) is intersected with a plane through the centre,
     * using the point that viewPane.measure fills into planePt. The distance from the centre to
     * the hit becomes the radius. With no intersection, the sphere is left unchanged and false is
     * returned.
     */
    private boolean placeAtScreenPoint(final Node5 viewPane, final int x1, final int y1) {
        final Account account = getGl();

        final Location eyePt = new Location();
        final Location p1 = new Location();
        final Vector3 eyeToHere = new Vector3();
        final Vector3 lookDir = new Vector3();

        eyePt.set(viewPane.getPoint(account));
        eyeToHere.set(viewPane.pointAt(x1, y1, account));

        final Vector3 planePt = new Vector3();
        final Vector3 normal = new Vector3();

        viewPane.measure(normal, new Location(), planePt, account);

        final Location centre = new Location(getCenter());

        final Point3 projLocation = Geometry2.intersectPlane(centre, planePt, eyePt, eyeToHere);

        boolean continueProcessing = false;

        if (projLocation != null) {
            final double oR = getRadius(true);
            final double newRad = Geometry2.distance(centre, projLocation);

            setRadius(newRad, false);
            continueProcessing = true;

            fireValueChanged(SphereField.RADIUS, Double.valueOf(oR), true, false, false);
        }

        return continueProcessing;
    }

    /**
     * A point exactly on the surface counts as inside. Example: with the centre at the origin and
     * r = 2, the point (1,1,1) has a squared distance of 3, which is at most 4, so it is
     * contained.
     */
    @Override
    public boolean containsPoint(double x0, double y0, double z0) {
        if (!isDefined()) {
            return false;
        }

        final Point3 pt = getCenter();

        // Compare squared distances.
        final double distSq = Geometry2.distanceSquared(x0, y0, z0, pt.x, pt.y, pt.z);
        final double r = getRadius(false);
        final double rSq = r * r;

        return distSq <= rSq;
    }

    @Override
    public double distanceTo(double x0, double y0, double z0) {
        if (!isDefined()) {
            return Double.MAX_VALUE;
        }

        // The query point is mapped into local coordinates, where the centre is the origin.
        final Transform localToWorld = getWorldToLocal();

        final double dist = Geometry2.distance(
                ActiveSource.transformX(x0, y0, z0, 1.0, localToWorld),
                ActiveSource.transformY(x0, y0, z0, 1.0, localToWorld),
                ActiveSource.transformZ(x0, y0, z0, 1.0, localToWorld),
                0.0, 0.0, 0.0);

        // The result is scaled back to world units and is negative inside the sphere. Example: a
        // local distance of 3 with radius 1 at scale 2 gives 4.
        return getScale() * (dist - this.radius);
    }

    @Override
    public SampleBuffer intersectRay(Location startPt, Vector3 endPt) {
        if (!isDefined()) {
            return null;
        }

        final SampleBuffer shapeIntersection = SphereFitter.intersectLine(startPt,
                endPt, getCenter(),
                getRadius(false));

        if (shapeIntersection == null) {
            return null;
        }

        // The hit carries the fill colour, or 0 when the sphere has no fill colour.
        shapeIntersection.setColor(getFillColor() != null
                ? getFillColor().getRGB()
                : 0);

        return shapeIntersection;
    }

    @Override
    public boolean intersectsBlock(Block box) {
        if (!isDefined()) {
            return false;
        }

        final Point3 pt = getCenter();

        return SphereFitter.sphereIntersectsBox(box, pt.getX(), pt.getY(),
                pt.getZ(), getRadius(false));
    }

    @Override
    public String getTypeName() {
        // The type name depends only on whether the db[11] property is present.
        if (getProperty(db[11]) != null) {
            return db[68];
        }

        return db[41];
    }

    @Override
    public List<String> describe(Transform tM, boolean showError, String queryLabel, String queryType) {

        final List<String> h = new ArrayList<>();

        // Diameter and radius are formatted once through the supplied transform, and every line
        // below reuses them.
        final String diameter = ReportWriter.formatScaled(2.0F * getRadius(false), tM);
        final String radiusText = ReportWriter.formatScaled(getRadius(false), tM);
        final String queryTypeDisplayLabel = queryType != null
                ? " " + queryType //$NON-NLS-1$
                : ""; //$NON-NLS-1$

        // The error form lists two blocks of title, size, centre and units lines, and skips
        // quantity.
        if (showError) {
            final String units = FormatOptions.imperial ? db[23] : db[62];

            h.add(db[22] + queryTypeDisplayLabel);
            h.add(db[13] + diameter + db[66] + radiusText + db[34]);
            h.add(db[28] + formatPoint(getCenter(), tM, units));
            h.add(db[24] + units);
            h.add(db[10] + queryTypeDisplayLabel);
            h.add(db[26] + diameter + db[21] + radiusText + db[40]);
            h.add(db[59] + formatPoint(getCenter(), tM, units));
            h.add(db[33] + units);

            return h;
        }

        h.add(db[7] + queryTypeDisplayLabel);

        // A quantity line is added only when the quantity is not blank. A non-numeric quantity
        // throws NumberFormatException.
        if (!CollectionUtil.isBlank(getQuantity())) {
            h.add(db[37] + ReportWriter.formatDouble(Double.parseDouble(getQuantity())) + ""); //$NON-NLS-1$
        }

        h.add(db[2] + formatPoint(getCenter(), tM, null));
        h.add(db[53] + diameter);
        h.add(db[25] + radiusText);

        h.add(db[54] + queryTypeDisplayLabel);

        if (!CollectionUtil.isBlank(getQuantity())) {
            h.add(db[65] + ReportWriter.formatDouble(Double.parseDouble(getQuantity())) + ""); //$NON-NLS-1$
        }

        h.add(db[56] + formatPoint(getCenter(), tM, null));
        h.add(db[8] + diameter);
        h.add(db[35] + radiusText);
        h.add(db[63]);

        return h;
    }

    @Override
    public int getShapeKind() {
        return 9;
    }

    @Override
    public int pickHandle(final int px, final int py, final Node5 viewPane,
            final Location localeMatch, final double precision) {
        if (!isDefined()) {
            return -1;
        }

        final double planeEpsilon = precision;
        final Transforms observing = getGl();

        Transform tM;
        // The gl transform is used for picking only when it reports one. Otherwise null is passed
        // on.
        tM = observing != null && observing.hasTransform()
                ? observing.getTransform(true)
                : null;

        int vertexIndex = -1;
        int spherePolyId = -1;

        // The face-0 corners are tried first, and face 1 only if none is hit. A hit on the first
        // face gives handles 2 to 5, a hit on the second gives 6 to 9, and no hit gives -1. For
        // example, corner 1 of the second face yields handle 7, which is vertexCorner index 5.
        vertexIndex = PickHelper.pickCorner(px, py, faceCorners(0, false), tM, viewPane,
                planeEpsilon);

        if (vertexIndex != -1) {
            spherePolyId = vertexIndex + 2;
        } else {
            vertexIndex = PickHelper.pickCorner(px, py, faceCorners(1, false), tM, viewPane,
                    planeEpsilon);

            if (vertexIndex != -1) {
                // Corners of the second face follow the four of the first.
                spherePolyId = vertexIndex + 2 + 4;
            }
        }

        return spherePolyId;
    }

    @Override
    public Mesh toMesh() {

        final Transform localToWorld = getTransform();
        final float r = getScaledRadius();
        final Transform unitSphereTxfm = new Transform(localToWorld);
        final Transform scale = ActiveSource.createTransform();

        // A diagonal scale by the scaled radius is multiplied after the item transform. A mesh
        // around the origin is therefore scaled first and then placed by the item transform.
        scale.m00 *= r;
        scale.m11 *= r;
        scale.m22 *= r;

        unitSphereTxfm.mul(scale);

        final Mesh icoMesh = MeshBuilder.create(3);
        final Transform tM4 = new Transform(unitSphereTxfm);

        icoMesh.transform(tM4);

        return icoMesh;
    }

    @Override
    public Mesh toSolidMesh(boolean asOuter, boolean canVarySurface, double minWThickness,
            int voxelResolution, double folding, boolean hFillHoles, boolean mergeItems) {
        // The solid mesh ignores every option and is the same mesh as toMesh.
        return toMesh();
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isVolumetric() {
        return true;
    }

    @Override
    public boolean supportsBoolean() {
        return true;
    }

    @Override
    public BaseSolver createSeedSource(List<SpatialIndexBase> libs, List<Element2> inclusions,
            boolean includeAll, int level, Map<ContourSet, ContourSet> synonymousShapeMap, int offset) {

        // Two helper spheres share this centre. Assuming a margin of 0.1 and r = 1, the first has
        // radius 1.1 and the second 0.9, and the second is never smaller than the platform
        // minimum.
        final Sphere2 shrinkAvoidingBoundary = new Sphere2(null, getGl());
        final Point3 pt = getCenter();
        final double r = getRadius(false);

        final double inner = r + Platform2.MARGIN;

        shrinkAvoidingBoundary.setCenter(pt);
        shrinkAvoidingBoundary.setRadius(inner, false);
        shrinkAvoidingBoundary.rebuild();

        final List<Element2> sourceSubtraction = new ArrayList<>();

        sourceSubtraction.add(new AmountSetting(shrinkAvoidingBoundary));

        final List<Element2> destSubtraction = new ArrayList<>();

        // Caller inclusions are copied into a new list, so appending the excluding sphere does not
        // change the caller's list.
        if (inclusions != null) {
            destSubtraction.addAll(inclusions);
        }

        final Sphere2 expandAvoidingAdjacent = new Sphere2(null, getGl());
        final double outer = Math.max(Platform2.MIN_LENGTH, r - Platform2.MARGIN);

        expandAvoidingAdjacent.setCenter(pt);
        expandAvoidingAdjacent.setRadius(outer, false);
        expandAvoidingAdjacent.rebuild();

        destSubtraction.add(new AmountSetting(expandAvoidingAdjacent,
                ItemMode.EXCLUDE));

        // The solver is seeded with this sphere's own centre and radius, and then built with both
        // subtraction lists.
        final double[] sphereParams = SphereFitter.makeSphereParams(pt.x, pt.y,
                pt.z, r);
        final BaseSolver seeder = new SphereFitter();

        seeder.setParameters(sphereParams);
        seeder.build(libs, sourceSubtraction, destSubtraction,
                includeAll, level, getGl(), synonymousShapeMap, offset);

        return seeder;
    }

    public Item createScaledCopy(double delta) {
        // The delta is multiplied by the scale and added to the raw radius. Example: radius 1,
        // delta 0.5 and scale 2 give a copy of radius 2. The copy takes this sphere's render
        // transform but no centre.
        final double scaleFactor = delta * getScale();
        final Sphere2 gridEraser3 = new Sphere2(null, getGl());

        gridEraser3.setRadius(this.radius + scaleFactor, true);
        gridEraser3.setTransform(getRenderTransform());
        gridEraser3.rebuild();

        return gridEraser3;
    }

    @Override
    public boolean isPlanar() {
        return false;
    }
}
