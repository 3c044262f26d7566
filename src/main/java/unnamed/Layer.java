package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Behavior;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.WakeupOnElapsedFrames;

/** A layer of the 3D scene: a root group and the nodes fading in on it. */
public class Layer {
    /** Whether shown nodes fade in. */
    public static boolean enabled = true;

    /** The visibility and index of the selected layer (saved with the render settings). */
    public static boolean layerVisible = false;
    public static int layerIndex = 0;

    public final BranchGroup root = new BranchGroup();
    private final List<AnimatedNode> animated = new ArrayList<>();

    public Layer() {
        root.setCapability(BranchGroup.ALLOW_DETACH);
        root.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        root.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        final Behavior ticker = new Behavior() {
            @Override
            public void initialize() {
                wakeupOn(new WakeupOnElapsedFrames(0));
            }

            @Override
            public void processStimulus(Iterator criteria) {
                animate(System.currentTimeMillis());
                wakeupOn(new WakeupOnElapsedFrames(0));
            }
        };
        ticker.setSchedulingBounds(new BoundingSphere(new org.jogamp.vecmath.Point3d(), Double.POSITIVE_INFINITY));
        root.addChild(ticker);
    }

    /** Starts animating the node on this layer. */
    public synchronized void register(AnimatedNode node) {
        node.animating = true;
        if (!animated.contains(node)) animated.add(node);
    }

    /** Advances the fades of the registered nodes; finished nodes stop animating. */
    synchronized void animate(long now) {
        for (Iterator<AnimatedNode> it = animated.iterator(); it.hasNext();) {
            final AnimatedNode node = it.next();
            if (node.updateFade(now)) {
                node.animating = false;
                it.remove();
            }
        }
    }
}
