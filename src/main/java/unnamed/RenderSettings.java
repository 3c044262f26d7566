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
