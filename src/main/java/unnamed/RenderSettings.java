package unnamed;

import java.util.HashSet;
import java.util.Set;

/** Settings of the views and lookups shared by them. */
public class RenderSettings {

    /** How many target tasks run at the same time. */
    public static int lineWidth = 1;

    /** Whether targets are picked only among objects carrying a wanted tag. */
    public static boolean filterByTags;

    /** Distance limits (near, far) and angle limits (near, side, far; cosines) of the target picking. */
    public static double nearDistance, farDistance, nearAngle, sideAngle, farAngle;

    /** Deviations from a layer's plane within this distance (metres) are not coloured on its contour overlay. */
    public static double contourEpsilon = 0.005;

    /** The deviations (metres) the contour overlay colours from blue to red. */
    public static CutoffRange clipBounds = new CutoffRange(-0.05, 0.05);

    /** Colours, transparency and depths (metres) that new scene nodes are shown with, and whether their labels, anchors and guides show. */
    public static java.awt.Color fillColor = java.awt.Color.LIGHT_GRAY, strokeColor = java.awt.Color.DARK_GRAY;
    public static float alpha = 1f;
    public static double innerDepth, outerDepth, extraDepth;
    public static boolean showLabels = true, showAnchors = true, showGuides = true;

    /** Texture placement and styles of new crosses and plates. */
    public static double crossRepeatX = 1, crossRepeatY = 1, crossOffsetX, crossOffsetY;
    public static double plateRepeatX = 1, plateRepeatY = 1, plateOffsetX, plateOffsetY;
    public static boolean crossTextured, plateTextured;
    public static String crossEdgeStyle = "", crossFillStyle = "", crossLineStyle = "";
    public static String plateEdgeStyle = "", plateFillStyle = "", plateLineStyle = "";

    /** Fitting of surfaces to their images (metres): the gap around a cross, its margin, a plate's border. */
    public static double gapWidth = 0.01, gapMargin = 0.01, borderWidth = 0.01;
    /** Pixels darker than this fraction of the mean show a surface on its image. */
    public static double detectionSettings = 0.5;
    /** How far (metres) a measured size may lie from the nominal one, and frames from being aligned. */
    public static double sizeTolerance = 0.005, frameTolerance = 0.005;
    /** The range (radians) a checked angle of a scene node must lie in. */
    public static geometry.AngularPoint angleRange = new geometry.AngularPoint(-Math.PI / 36, Math.PI / 36);

    /** The scene nodes made, for the lookups (held weakly). */
    private static final java.util.Set<Node4> sceneNodes = java.util.Collections.synchronizedSet(
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>()));

    public static void addNode(Node4 node) {
        sceneNodes.add(node);
    }

    private static java.util.List<Node4> sceneNodes() {
        synchronized (sceneNodes) {
            return new java.util.ArrayList<>(sceneNodes);
        }
    }

    /** The scene node paired with {@code node}: another one of the same name and shape type, or null. */
    public static Node4 findPeer(Node4 node) {
        for (Node4 other : sceneNodes())
            if (other != node && other.getName().equals(node.getName()) && other.getShapeType().equals(node.getShapeType()))
                return other;
        return null;
    }

    /** The scene nodes whose names match the pattern {@code mask}, or null without one. */
    public static java.util.List<Node4> findNodes(String mask) {
        if (mask == null)
            return null;
        java.util.List<Node4> found = new java.util.ArrayList<>();
        for (Node4 node : sceneNodes())
            if (node.getName().matches(mask))
                found.add(node);
        return found;
    }

    /** Whether the views must be rebuilt. */
    private static boolean dirty;

    /** The lookup keys whose angle is axial (known only modulo pi). */
    private static final Set<String> axialKeys = new HashSet<>();

    /** Marks the views for a rebuild. */
    public static void markDirty() {
        dirty = true;
    }

    /** Whether the value stored under {@code key} is an axial angle. */
    public static boolean hasMarkerC(String key) {
        return axialKeys.contains(key);
    }

    // ---- the settings as text, for the status rows ----

    /** Whether {@code node} is of the kind {@code kind}: its shape type. */
    public static boolean matchesOwner(String kind, Node4 node) {
        return !kind.isEmpty() && kind.equalsIgnoreCase(node.getShapeType());
    }

    /** The range {@code range} as text, "min .. max" (metres). */
    public static String formatRange(CutoffRange range) {
        return String.format(java.util.Locale.ROOT, "%.3f .. %.3f", range.getMin(), range.getMax());
    }

    /** {@code value} as a symmetric bound, "±value". */
    public static String formatSymmetric(double value) {
        return String.format(java.util.Locale.ROOT, "\u00b1%.3f", value);
    }

    /** The cut-off range of the points: {@link #clipBounds}. */
    public static String rangeStringE() {
        return formatRange(clipBounds);
    }

    /** The size tolerance: {@link #sizeTolerance}. */
    public static String rangeStringG() {
        return formatSymmetric(sizeTolerance);
    }

    /** The frame tolerance: {@link #frameTolerance}. */
    public static String rangeStringH() {
        return formatSymmetric(frameTolerance);
    }

    /** The contour tolerance: {@link #contourEpsilon}. */
    public static String rangeStringJ() {
        return formatSymmetric(contourEpsilon);
    }

    /** The angle range (degrees): {@link #angleRange}. */
    public static String degreeStringF() {
        return String.format(java.util.Locale.ROOT, "%.1f .. %.1f", Math.toDegrees(angleRange.x), Math.toDegrees(angleRange.y));
    }

    /** The detection threshold: {@link #detectionSettings}. */
    public static String limitString() {
        return String.format(java.util.Locale.ROOT, "%.2f", detectionSettings);
    }

    /** The orientation {@code orientation} with the angle range it must keep ("" without one). */
    public static String formatBounds(String orientation) {
        return orientation.isEmpty() ? "" : orientation + " " + degreeStringF();
    }

    /** The nominal size of {@code node} ("width x height", millimetres). */
    public static String formatDotport(Node4 node) {
        return node.getSizeLabel();
    }

    // ---- the item tables of the main window, by group tag: their column settings; the groups shown ----

    /** The settings of the item tables: under a group's tag, its column specs ("tag=..;title=.." lines, a String[]). */
    public static PropertyStore config = new PropertyStore();

    /** The item groups the main window lists. */
    public static final java.util.List<Group> entries = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The window and the level (percent) that images are shown with. */
    public static int valueA = 50, valueB = 50;

    /** The columns of the exported item tables: of the series, and of the other items. */
    public static String[] itemTableNames = { "name", "kind", "category" }, defaultTableNames = { "name", "kind" };

    /** The column specs of the table of group {@code tag}: the default table columns when not set. */
    public static String[] getTagsFor(String tag) {
        Object specs = config.get(tag);
        return specs instanceof String[] ? (String[]) specs : defaultTableNames.clone();
    }

    /** Whether the table of group {@code tag} is sorted ("&lt;tag&gt;.sorted"). */
    public static boolean isEnabledFor(String tag) {
        return config.getBoolean(tag + ".sorted", false);
    }

    /** The column the table of group {@code tag} is sorted by ("&lt;tag&gt;.sortColumn"). */
    public static int getIntFor(String tag) {
        return config.getInt(tag + ".sortColumn", 0);
    }

    /** The tags of the columns shown in the table of group {@code tag} (all when empty). */
    public static java.util.ArrayList<String> getListFor(String tag) {
        java.util.List<String> shown = config.getList(tag + ".shown", String.class);
        return shown == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(shown);
    }

    /** The texts of the columns of the table of group {@code tag}. */
    public static PropertyStore getSubConfigFor(String tag) {
        Object sub = config.get(tag + ".texts");
        return sub instanceof PropertyStore ? (PropertyStore) sub : new PropertyStore();
    }

    /** The columns the filter of the table of group {@code tag} offers, as one text, or null for the default ones. */
    public static String getRawFor(String tag) {
        return config.getString(tag + ".filters", null);
    }

    /** Planar shapes: whether their surfaces show, how their height is scaled and capped (metres), the margin (metres) and the
     * edge threshold (0-255) of their refit from images, and the options their surfaces are exported with. */
    public static boolean showSurfaces = true, exportTextures;
    public static double heightScale = 1.0, maxHeight = 1.0, margin = 0.01, threshold = 32;
    public static int exportMode;
    public static double exportDepth, exportOffset;
    public static java.awt.Color lineColor = java.awt.Color.YELLOW, edgeColor = java.awt.Color.ORANGE, backgroundColor = java.awt.Color.BLACK;

    /** Whether the value {@code key} is checked for {@code node}: its render data holds one. */
    public static boolean isEnabled(String key, Node4 node) {
        return node.buildRenderData().get(key) != null;
    }
}
