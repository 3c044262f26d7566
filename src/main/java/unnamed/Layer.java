package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Behavior;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.WakeupOnElapsedFrames;
import org.jogamp.java3d.utils.geometry.Primitive;
import org.jogamp.java3d.utils.geometry.Sphere;
import org.jogamp.java3d.utils.image.TextureLoader;
import org.jogamp.vecmath.Vector3d;

/** A layer of the 3D scene: a root group and the nodes fading in on it; a panorama layer shows a candidate's image around the eye. */
public class Layer {
    /** Whether shown nodes fade in. */
    public static boolean enabled = true;

    /** The visibility and index of the selected layer (saved with the render settings). */
    public static boolean layerVisible = false;
    public static int layerIndex = 0;

    /** The largest number of nodes a layer's cache may be set to hold. */
    public static int maxValue = 500;

    public final BranchGroup root = new BranchGroup();
    private final List<AnimatedNode> animated = new ArrayList<>();
    private final List<AnimatedNode> shown = new ArrayList<>();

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

    // ---- a panorama layer: the image of a candidate (station) around the eye of a panorama view ----

    /** Whether a new panorama layer plays (renders), and whether the layers draw over the views. */
    public static boolean defaultPlaying = true;
    public static boolean overlayEnabled = true;

    /** The radius of the panorama sphere around the eye. */
    protected static final float RADIUS = 50f;

    /** The root group as shown in a view. */
    public final BranchGroup group = root;
    private PovPanel panel;
    protected Candidate2 candidate;
    private final TransparencyAttributes transparency = new TransparencyAttributes(TransparencyAttributes.BLENDED, 0f);
    private final TransformGroup place = new TransformGroup();
    private boolean playing = defaultPlaying;
    private boolean complete;
    private boolean exportRgb;
    private DisplayMode displayMode;

    /** The panorama layer of {@code candidate} in {@code panel}; {@code exportRgb}: the image is taken as RGB. */
    public Layer(PovPanel panel, Candidate2 candidate, boolean exportRgb) {
        this();
        this.panel = panel;
        this.candidate = candidate;
        this.exportRgb = exportRgb;
        root.setCapability(Node.ALLOW_PARENT_READ);
        transparency.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
        place.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        place.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        root.addChild(place);
    }

    /** The view the layer draws in, and the view whose rendering it holds while it loads (the same view). */
    protected Component2 context;
    protected Component2 handle;
    /** The updater choosing the shown nodes of the layer. */
    protected AbstractVisibilityUpdater updater;
    /** Whether the layer is loading. */
    protected volatile boolean loading;

    /** A layer of {@code candidate} drawn in {@code context}, whose shown nodes {@code updater} chooses. */
    protected Layer(Candidate2 candidate, Component2 context, AbstractVisibilityUpdater updater) {
        this();
        this.candidate = candidate;
        this.context = context;
        this.handle = context;
        this.updater = updater;
        root.setCapability(Node.ALLOW_PARENT_READ);
        updater.attach(this);
    }

    /** Loads the layer for {@code setting} in {@code category} ({@code useBackup}: as RGB), then runs {@code callback}; whether it is complete. */
    protected java.util.concurrent.CompletableFuture<Boolean> loadAsync(LocatedSetting setting, Category2 category, boolean useBackup, PostAction callback, long deadlineMs) {
        updatePanorama();
        if (callback != null)
            callback.run();
        return java.util.concurrent.CompletableFuture.completedFuture(isComplete());
    }

    /** Places the layer's nodes anew after its candidate moved. */
    public void updateTransform() {
        updatePanorama();
    }

    /** The images the layer shows. */
    protected ImageSource getRenderer() {
        return candidate == null ? null : candidate.getMapDimensions();
    }

    /** Draws the layer, whose nodes lie at {@code radius} about the eye, in {@code scene}; whether it shows. */
    protected boolean renderWithRadius(Node5 scene, float radius, boolean force) {
        if (force || playing)
            scene.invalidate(this);
        return playing && radius > 0;
    }

    /** Whether the views leave the layer out. */
    protected boolean isSkipped() {
        return !playing;
    }

    public boolean isBusy() {
        return loading;
    }

    public boolean isPickable() {
        return root.getPickable();
    }

    /** Drops the layer (see {@link #dispose()}). */
    public synchronized void close() {
        dispose();
    }

    /**
     * Loads the panorama for {@code setting} in {@code category} (as RGB: {@code exportRgb}), then shows it in the
     * panel with {@code fade}; the milliseconds it took.
     */
    public long load(LocatedSetting setting, Category2 category, boolean exportRgb, FadeEffect fade) {
        long start = System.currentTimeMillis();
        this.exportRgb = exportRgb;
        loadAsync(setting, category, exportRgb, null, 0);
        (panel != null ? panel : context).show(setting, category, this, fade);
        return System.currentTimeMillis() - start;
    }

    /** Builds the panorama anew from the candidate's image: a sphere about the candidate's position, seen from inside. */
    public synchronized void updatePanorama() {
        place.removeAllChildren();
        Appearance appearance = new Appearance();
        appearance.setTransparencyAttributes(transparency);
        Frame frame = candidate.getStartFrame();
        java.io.File file = frame == null ? null : frame.getFile(CacheKind.COLOR);
        if (file != null) {
            try {
                java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(file);
                if (image != null)
                    appearance.setTexture(new TextureLoader(image, exportRgb ? TextureLoader.BY_REFERENCE : 0).getTexture());
            } catch (java.io.IOException e) {
                Log.logger.error(Log.describe(e));
            }
        }
        TextureAttributes mirror = new TextureAttributes();
        Transform3D flip = new Transform3D();
        flip.setScale(new Vector3d(-1, 1, 1));
        mirror.setTextureTransform(flip);
        appearance.setTextureAttributes(mirror);
        BranchGroup sphere = new BranchGroup();
        sphere.setCapability(BranchGroup.ALLOW_DETACH);
        sphere.setPickable(false);
        sphere.addChild(new Sphere(RADIUS, Primitive.GENERATE_NORMALS_INWARD | Primitive.GENERATE_TEXTURE_COORDS, 64, appearance));
        TransformGroup at = new TransformGroup(new Transform3D(candidate.getTransform()));
        at.addChild(sphere);
        BranchGroup holder = new BranchGroup();
        holder.setCapability(BranchGroup.ALLOW_DETACH);
        holder.addChild(at);
        place.addChild(holder);
        complete = file != null;
    }

    /** Whether the panorama's image is shown. */
    public boolean isComplete() {
        return complete;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** How opaque the panorama is, 0 (transparent) to 1. */
    public void setAlpha(float alpha) {
        transparency.setTransparency(1f - alpha);
    }

    public float getAlpha() {
        return 1f - transparency.getTransparency();
    }

    /** Ends a running fade: the panorama is opaque. */
    public void finish() {
        setAlpha(1f);
    }

    /** Before each frame: advances the fades of the layer's nodes. */
    public void beforeRender() {
        animate(System.currentTimeMillis());
    }

    /** Draws the layer in {@code scene} ({@code force}: at once); whether it shows a complete panorama. */
    public boolean render(Node5 scene, boolean force) {
        if (force || playing)
            scene.invalidate(this);
        return complete && playing;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /** Takes the panorama off the view. */
    public void detach() {
        root.detach();
    }

    /** Takes the panorama off the view and drops it. */
    public synchronized void dispose() {
        detach();
        place.removeAllChildren();
        complete = false;
    }

    /** Drops the loaded image; the next update loads it again. */
    public synchronized void flush() {
        place.removeAllChildren();
        complete = false;
    }

    /** After the projection {@code filter} of {@code source} wrote the candidate's images: the panorama is built anew. */
    public void applyFilter(ImageSource source, ProjectionTask filter) {
        updatePanorama();
    }

    /** The nodes shown on this layer. */
    protected List<? extends AnimatedNode> getTiles() {
        return shown;
    }

    /** Shows {@code node} on this layer. */
    public synchronized void add(AnimatedNode node) {
        if (!shown.contains(node)) shown.add(node);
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
