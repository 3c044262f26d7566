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
    private static final java.util.Map<Node4, Node4> peers = new java.util.concurrent.ConcurrentHashMap<>();

    /** The node standing for {@code node} elsewhere (its peer), or null. */
    public static Node4 findPeer(Node4 node) {
        return peers.get(node);
    }

    /** Makes {@code a} and {@code b} each other's peers. */
    public static void setPeers(Node4 a, Node4 b) {
        peers.put(a, b);
        peers.put(b, a);
    }

    public static void markDirty() {
        dirty = true;
    }

    /** Whether the value stored under {@code key} is an axial angle. */
    public static boolean hasMarkerC(String key) {
        return axialKeys.contains(key);
    }
}
