/*
 * Builds and maintains a Java 3D subgraph that shows one layer of a LayerModel, either as a
 * textured point shape or as a translated point cloud of traced contours. load does the full
 * rebuild: it reads each candidate's colour and height images, traces contours, builds overlay
 * textures through the EvictingCache image loader, and installs the result at child 1 of
 * contourSwitch or labelSwitch. updateLayer calls load only when the model, layer or frame flag
 * changes; otherwise it rebuilds overlays and swaps the texture on the shared appearance. sampleAt
 * and measureDistance read the fields that load set, so they give empty or zero results until load
 * has run with a non-null model.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Color3f2;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import app.image.EvictingCache;
import app.image.ImageRequest;
import app.image.Converter;
import app.image.Result;
import app.image.TextureRef;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/**
 * Scene-graph node that renders a layer either as a textured surface in
 * {@link #contourSwitch} or as a point cloud of contour lines in
 * {@link #offsetGroup}.
 */
public class ContourSurface extends BranchGroup {
    /**
     * Compared by reference in updateLayer, so a new LayerModel instance forces a reload even if
     * its content is equal.
     */
    private LayerModel model;
    /**
     * Matched against fixed labels in STRING_TABLE to choose between the surface path and the
     * point-cloud path in load; starts as an empty string so equals calls never see null.
     */
    private String layerType;

    /**
     * Passed on to FrameBuilder.frameFor together with model and layerType to pick the frame for
     * this layer.
     */
    private boolean frameFlag;
    /**
     * The candidate's own point list, not a copy; load turns each point into a translated Point32
     * for the shape.
     */
    private List<Point3> contourPoints;

    /**
     * Holds the candidate's full radius, not a per-pixel size; sampleAt divides it by the colour
     * image width to get the pixel size.
     */
    private double cellSize;
    /**
     * The candidate's span, used in sampleAt to flip the y coordinate into image row order.
     */
    private double extentY;
    private TextureRef heightMapRef;
    private TextureRef colorMapRef;
    /**
     * Overlay built from the height map; shown when alternate is false.
     */
    private Result primaryOverlay;
    /**
     * Overlay with contour colours painted over the height map; shown when alternate is true, and
     * null unless both images load as valid.
     */
    private Result secondaryOverlay;

    /**
     * Translates the label subtree by minus SCALE_FACTOR times the frame origin, set only on the
     * point-cloud path.
     */
    private TransformGroup offsetGroup;
    /**
     * Child 1 holds the textured surface or an empty placeholder; child 0 is always an empty
     * placeholder, used to hide the surface.
     */
    private Switch contourSwitch;
    /**
     * Child 1 holds the PointCloudNode when one is built; it starts with two null children, so
     * setPlaceholder can replace index 1.
     */
    private Switch labelSwitch;

    private ShaderAppearance shaderAppearance;
    private Appearance appearance;

    private boolean inverted;
    private boolean visible;
    private boolean alternate;

    /**
     * One SampleBufferImpl per traced contour across candidates 1 and 2, shared with the
     * PointCloudNode; null when no model is set.
     */
    private List<Candidate> contourLines;

    /**
     * Set true only at the end of a successful surface or point-cloud build in load, and reset to
     * false at the start of each load.
     */
    private boolean ready;

    private static final String[] STRING_TABLE;

    static {
        // Every slot is filled with a non-null string first, so slots that decoding does not reach
        // are still safe to use with equals and concatenation.
        String[] table = new String[19];
        java.util.Arrays.fill(table, "");
        int count = decodeStrings("", 12, 84, table, 0);
        decodeStrings("", 20, 114, table, count);
        STRING_TABLE = table;
        // These fixed labels are written after decoding and win over it; slots 2 and 3 both hold
        // BACK and slots 9 and 12 both hold FRONT, so load and updateLayer can use different
        // indices for the same two layer names.
        STRING_TABLE[0] = "point";
        STRING_TABLE[2] = "BACK";
        STRING_TABLE[3] = "BACK";
        STRING_TABLE[9] = "FRONT";
        STRING_TABLE[12] = "FRONT";
        STRING_TABLE[13] = "hit";
        STRING_TABLE[16] = "valid";
    }

    /**
     * Used both as a shader uniform in the constructor and as the isoValue argument of
     * buildContourOverlay.
     */
    private static final float CONTOUR_THRESHOLD = 0.5f;

    public static final int SMOOTH_RADIUS = 50;
    /**
     * The frame origin is multiplied by the negative of this value to give a translation; for
     * example, origin (0.01, 0, 0.002) gives a shift of (-5, 0, -1).
     */
    private static final double SCALE_FACTOR = 500.0;
    private static final double SCALE_OFFSET = 500.0;

    public static final double[] CONTOUR_LEVELS =
            new double[]{1.0, 0.5, 0.1, 0.05, 0.01, 0.005, 0.001};

    /**
     * Seven entries, one per CONTOUR_LEVELS value by count, all set to white.
     */
    private static final Color3f2[] PALETTE = new Color3f2[]{
            new Color3f2(1f, 1f, 1f),
            new Color3f2(1f, 1f, 1f),
            new Color3f2(1f, 1f, 1f),
            new Color3f2(1f, 1f, 1f),
            new Color3f2(1f, 1f, 1f),
            new Color3f2(1f, 1f, 1f),
            new Color3f2(1f, 1f, 1f)
    };

    /**
     * Decodes a run of length-prefixed strings, each character XOR-ed with the
     * key and a position-dependent mask, into the table starting at {@code count}.
     */
    private static int decodeStrings(String data, int firstLength, int key, String[] table, int count) {
        // The mask repeats every seven characters, so character i is XOR-ed with key ^ mask[i %
        // 7].
        int[] mask = {46, 107, 3, 11, 88, 42, 99};
        int length = firstLength;
        int pos = 0;
        while (data.length() > 0) {
            // Reads the current record, whose length is firstLength for the first record and then
            // the prefix character read at the end of the previous pass.
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            // Interning lets the decoded strings share instances with equal literals elsewhere in
            // the program.
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            // Each later record is prefixed by one character whose code is its length; pos then
            // moves past that prefix.
            length = data.charAt(pos);
            pos++;
        }
        return count;
    }

    public ContourSurface() {
        super();

        // Both switches must be given their capabilities before the node goes live, because Java
        // 3D rejects changes to a live node's children or selection without them.
        contourSwitch = new Switch();
        contourSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
        contourSwitch.setCapability(Switch.ALLOW_CHILDREN_WRITE);
        // Creates children 0 and 1 as empty placeholders, so load can later replace child 1 and
        // setWhichChild(0) always has a child to select.
        addPlaceholders(contourSwitch, 2);

        // Pickable wrapper around contourSwitch; its children and bounds stay writable after the
        // graph is live.
        BranchGroup g = new BranchGroup();
        g.setPickable(true);
        g.setCapability(BranchGroup.ALLOW_DETACH);
        g.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        g.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        g.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        g.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        g.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
        g.setUserData(STRING_TABLE[8]);

        String cacheKey = FrameBuilder.getCachedKey();
        g.addChild(contourSwitch);
        addChild(g);

        labelSwitch = new Switch();
        labelSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
        labelSwitch.setCapability(Switch.ALLOW_CHILDREN_WRITE);
        // Two null slots keep the index layout the same as contourSwitch, so index 1 is valid for
        // setChild and setPlaceholder.
        labelSwitch.addChild(null);
        labelSwitch.addChild(null);

        offsetGroup = new TransformGroup();
        offsetGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        offsetGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        offsetGroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        offsetGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        offsetGroup.addChild(labelSwitch);
        addChild(offsetGroup);

        TextureFactory factory = TextureFactory.create(STRING_TABLE[11]);
        // Built with three float uniforms, one of which is CONTOUR_THRESHOLD; its texture is not
        // changed by any method here.
        shaderAppearance = factory.createAppearance((Group) null);
        factory.setUniform(shaderAppearance, STRING_TABLE[14], Float.valueOf(CONTOUR_THRESHOLD));
        factory.setUniform(shaderAppearance, STRING_TABLE[18], Float.valueOf(0.05f));
        factory.setUniform(shaderAppearance, STRING_TABLE[4], Float.valueOf(-60f));

        // A single Appearance is shared by every surface shape built in load, so calling
        // setTexture on it changes the texture on screen without rebuilding geometry.
        appearance = new Appearance();
        appearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
        appearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
        appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_READ);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);

        PolygonAttributes polyAttrs = new PolygonAttributes();
        polyAttrs.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        // Culling is off and back-face normals are flipped, so both sides of the surface are drawn
        // and lit.
        polyAttrs.setCullFace(PolygonAttributes.CULL_NONE);
        polyAttrs.setBackFaceNormalFlip(true);
        appearance.setPolygonAttributes(polyAttrs);

        TextureAttributes texAttrs = new TextureAttributes();
        texAttrs.setPerspectiveCorrectionMode(1);
        appearance.setTextureAttributes(texAttrs);

        model = null;
        layerType = "";
        frameFlag = false;
        inverted = false;
        visible = true;
        alternate = false;
        ready = false;
        contourPoints = null;
        primaryOverlay = null;
        secondaryOverlay = null;

        // Both switches start by showing their empty child 1 until load installs content.
        contourSwitch.setWhichChild(1);
        labelSwitch.setWhichChild(1);

        if (cacheKey != null) {
            // Counts instances built while FrameBuilder returns a cached key.
            int count = Counter.getCount();
            count++;
            Counter.setCount(count);
        }
    }

    /**
     * Reloads the surface when the model, layer or frame flag changes; otherwise
     * refreshes the overlays and the texture for the display flags that changed.
     */
    public void updateLayer(LayerModel newModel, String newLayer, boolean newVisible, boolean
            newInverted, boolean newAlternate, boolean newFrameFlag) {

        String cacheKey = FrameBuilder.getCachedKey();

        // Any identity change reloads everything; when no cached key is present, load has already
        // applied all flags and texture, so the method returns.
        if (model != newModel || !layerType.equals(newLayer) || frameFlag != newFrameFlag) {
            load(newModel, newLayer, newVisible, newInverted, newAlternate, newFrameFlag);
            if (cacheKey == null) {
                return;
            }
        }

        // Each change is measured against the values that are current here, which after a reload
        // are the ones load just stored.
        boolean visibleChanged = (visible != newVisible);
        boolean invertedChanged = (inverted != newInverted);
        boolean alternateChanged = (alternate != newAlternate);

        visible = newVisible;
        inverted = newInverted;
        alternate = newAlternate;

        if (invertedChanged || alternateChanged) {
            // The last argument is invertedChanged, so the resample step only uses emphasis when
            // the inverted flag actually changed.
            primaryOverlay = buildOverlay(
                    heightMapRef, inverted, true, invertedChanged);

            // Only the FRONT and BACK layers have a contour overlay; FRONT uses candidate 1 and
            // BACK uses candidate 2.
            if (model != null
                    && (layerType.equals(STRING_TABLE[3]) || layerType.equals(STRING_TABLE[9]))) {
                int candidateIndex = newLayer.equals(STRING_TABLE[9]) ? 1 : 2;
                LayerModel.Candidate candidate = model.getCandidate(candidateIndex);
                Transform frame = model.getTransform(candidateIndex);

                // getColorImage and getHeightImage return null when their refs are null, so
                // colorMapRef must be set whenever heightMapRef is for this test to be evaluated.
                if (heightMapRef != null && getColorImage().isValid() && getHeightImage().isValid()) {
                    secondaryOverlay = buildContourOverlay(
                            frame,
                            candidate.radius,
                            candidateIndex,
                            CONTOUR_THRESHOLD,
                            (float) RenderSettings.contourEpsilon);
                }
            }
        }

        if (visibleChanged || invertedChanged || alternateChanged) {
            // The texture is picked again on any flag change; when visible is false or the chosen
            // overlay is null, a null texture is set, which removes the texture from the shared
            // appearance.
            Result ref = alternate ? secondaryOverlay : primaryOverlay;
            TextureFactory.create(STRING_TABLE[7]);
            Texture texture = (visible && ref != null) ? ref.getTexture() : null;
            if (texture != null) {
                configureTexture(texture);
            }
            appearance.setTexture(texture);
        }
    }

    /**
     * Reloads the surface for the supplied layer options unconditionally.
     */
    public void setLayer(LayerModel model, String layerType, boolean visible, boolean
            inverted, boolean alternate, boolean frameFlag) {
        load(model, layerType, visible, inverted, alternate, frameFlag);
    }

    private void load(LayerModel model, String layerType, boolean visible, boolean
            inverted, boolean alternate, boolean frameFlag) {

        // All state is replaced before anything is built, so an early return further down leaves
        // the node with the new settings, ready false and no overlays.
        this.model = model;
        this.layerType = layerType;
        this.frameFlag = frameFlag;
        this.inverted = inverted;
        this.visible = visible;
        this.alternate = alternate;
        ready = false;
        contourPoints = null;
        primaryOverlay = null;

        String cacheKey = FrameBuilder.getCachedKey();
        colorMapRef = null;
        heightMapRef = null;
        contourLines = null;

        if (this.model != null) {
            contourLines = new ArrayList<>();

            // Contours are traced for both candidates whatever layerType is, so the point-cloud
            // path always sees contours from both sides.
            int[] candidateIndices = {1, 2};

            for (int i = 0; i < candidateIndices.length; i++) {
                int candidateIndex = candidateIndices[i];

                LayerModel.Candidate candidate = this.model.getCandidate(candidateIndex);
                if (candidate != null || cacheKey != null) {
                    String colorPath = candidate.description;
                    BufferedImage colorImage = null;
                    try {
                        // The colour image comes from candidate.description and the height image
                        // from candidate.title; a failed load is logged and leaves the image null,
                        // and the candidate then adds no contours.
                        colorImage = colorPath != null ?
                                EvictingCache.ImageLoader.load(TextureRef.of(Converter.GENERIC, Paths.get(colorPath))).toImage() : null;
                    } catch (Exception e) {
                        Log.LOGGER.error(
                                STRING_TABLE[10] + colorPath);
                    }

                    String heightPath = candidate.title;
                    BufferedImage heightImage = null;
                    try {
                        heightImage = heightPath != null ?
                                EvictingCache.ImageLoader.load(TextureRef.of(Converter.GENERIC, Paths.get(heightPath))).toImage() : null;
                    } catch (Exception e) {
                        Log.LOGGER.error(
                                STRING_TABLE[17] + heightPath);
                    }

                    if (colorImage != null && heightImage != null) {
                        // Per-pixel size; for example, a radius of 10.0 over a 500-pixel-wide
                        // image gives 0.02 world units per pixel.
                        double cellSize =
                                candidate.radius / colorImage.getWidth();
                        List layerContours =
                                ContourTracer.trace(colorImage, heightImage,
                                        this.model.getTransform(candidateIndex),
                                        cellSize);

                        if (!CollectionUtil.isEmpty(layerContours)) {
                            List contourBuffers = new ArrayList();
                            Iterator contourIterator =
                                    layerContours.iterator();

                            while (contourIterator.hasNext()) {
                                Contour contour = (Contour)
                                        contourIterator.next();
                                SampleBuffer buffer =
                                        new SampleBufferImpl(contour);
                                // Each buffer's placement is computed from the contour's own
                                // points and the model's shared transforms.
                                buffer.setPlacement(
                                        Transforms.place(
                                                contour.getPoints(),
                                                this.model.getTransforms()));
                                contourBuffers.add(buffer);
                            }

                            contourLines.addAll(contourBuffers);
                        }
                    }
                }
            }

            if (cacheKey != null) {
                setPlaceholder(contourSwitch, 1);
                setPlaceholder(labelSwitch, 1);
                return;
            }

            // Surface path for FRONT or BACK: FRONT uses candidate 1 and BACK uses candidate 2,
            // and a missing candidate leaves the node not ready.
            if (this.layerType.equals(STRING_TABLE[12]) || this.layerType.equals(STRING_TABLE[2])) {
                int candidateIndex = this.layerType.equals(STRING_TABLE[9]) ? 1 : 2;
                LayerModel.Candidate candidate = this.model.getCandidate(candidateIndex);
                if (candidate == null) {
                    return;
                }

                contourPoints = candidate.points;
                cellSize = candidate.radius;
                extentY = candidate.span;

                String colorPath = candidate.description;
                if (colorPath != null) {
                    colorMapRef = TextureRef.of(Converter.GENERIC, Paths.get(colorPath));
                }
                String heightPath = candidate.title;
                if (heightPath != null) {
                    heightMapRef = TextureRef.of(Converter.GENERIC, Paths.get(heightPath));
                }

                // Always built with resampling and emphasis on a full load, whatever the earlier
                // state was.
                primaryOverlay =
                        buildOverlay(heightMapRef, this.inverted, true, true);

                float blendEpsilon = (float) RenderSettings.contourEpsilon;
                Transform frame = this.model.getTransform(candidateIndex);
                secondaryOverlay = null;

                if (heightMapRef != null && getColorImage().isValid()
                        && getHeightImage().isValid()) {

                    secondaryOverlay =
                            buildContourOverlay(
                                    frame,
                                    candidate.radius,
                                    candidateIndex,
                                    CONTOUR_THRESHOLD,
                                    blendEpsilon);
                }

                // The texture is set only when visible is true; otherwise the appearance keeps the
                // texture it already had.
                if (this.visible) {
                    Result overlay = this.alternate ? secondaryOverlay : primaryOverlay;
                    Texture overlayTexture = overlay != null ?
                            overlay.getTexture() : null;
                    if (overlayTexture != null) {
                        configureTexture(overlayTexture);
                    }
                    appearance.setTexture(overlayTexture);
                }

                Transform frameTransform = FrameBuilder.frameFor(
                        this.model, this.layerType, this.frameFlag);
                // Only the frame origin is used; without a frame no geometry is built and ready
                // stays false.
                Point3 renderScale = frameTransform != null ?
                        frameTransform.getOrigin() : null;

                if (renderScale == null) {
                    return;
                }

                Transform3D scaleTransform = new Transform3D();
                List contourShapes = new ArrayList();
                scaleTransform.set(new Vector3(
                        -SCALE_FACTOR * renderScale.x,
                        -SCALE_FACTOR * renderScale.y,
                        -SCALE_FACTOR * renderScale.z));

                // Each point is copied before it is translated, so candidate.points is left
                // unchanged; every point is moved by the same offset, minus SCALE_FACTOR times the
                // origin.
                Iterator pointIterator = contourPoints.iterator();
                while (pointIterator.hasNext()) {
                    Point3 point = (Point3) pointIterator.next();
                    Point3 scaledPoint = new Point3(point);
                    scaleTransform.transform(scaledPoint);
                    contourShapes.add(new Point32(scaledPoint));
                }

                Shape3D contourShape = ShapeBuilder.build(
                        contourShapes, candidate.path, appearance, false);
                BranchGroup contourGroup = new BranchGroup();
                contourGroup.setPickable(true);
                contourGroup.setCapability(BranchGroup.ALLOW_DETACH);
                contourGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
                contourGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
                contourGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
                contourGroup.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
                contourGroup.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
                contourGroup.addChild(contourShape);

                // Replacing child 1 of the live switch depends on the ALLOW_CHILDREN_WRITE
                // capability set in the constructor, and the new group needs ALLOW_DETACH so a
                // later load can replace it.
                contourSwitch.setChild(contourGroup, 1);
                contourSwitch.setWhichChild(1);

                ready = true;
                return;
            }

            // Any other layer type returns here with ready false; only two more labels lead on to
            // the point-cloud path.
            if (!this.layerType.equals(STRING_TABLE[5]) && !this.layerType.equals(STRING_TABLE[15])) {
                return;
            }

            Transform3D offsetTransform = new Transform3D();
            Transform frame = FrameBuilder.frameFor(
                    this.model, this.layerType, this.frameFlag);
            Point3 renderScale =
                    frame != null ? frame.getOrigin() : null;

            if (renderScale == null) {
                return;
            }

            offsetTransform.set(new Vector3(
                    -SCALE_FACTOR * renderScale.x,
                    -SCALE_FACTOR * renderScale.y,
                    -SCALE_FACTOR * renderScale.z));
            // Here the offset moves the whole label subtree instead of each point, which is what
            // the surface path does.
            offsetGroup.setTransform(offsetTransform);

            // With no traced contours, labelSwitch keeps whatever child 1 it already had.
            if (!CollectionUtil.isEmpty(contourLines)) {
                PointCloudNode cloud =
                        new PointCloudNode(contourLines, null);
                labelSwitch.setChild(cloud, 1);
            }

            ready = true;
            // Selecting child 0 shows the empty placeholder and hides any surface left from an
            // earlier load.
            contourSwitch.setWhichChild(0);
            return;
        }

        // Reached only when model is null: child 1 of both switches is reset to an empty
        // placeholder.
        setPlaceholder(contourSwitch, 1);
        setPlaceholder(labelSwitch, 1);
    }

    /**
     * Returns whether geometry has been built for the current layer.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Fetches through EvictingCache on each call, so the result depends on what the cache
     * currently holds for the ref.
     */
    private ImageRequest getHeightImage() {
        return this.heightMapRef != null ? EvictingCache.ImageLoader.load(heightMapRef) : null;
    }

    private ImageRequest getColorImage() {
        return this.colorMapRef != null ? EvictingCache.ImageLoader.load(colorMapRef) : null;
    }

    public Transforms getContext() {
        return model != null ? model.getTransforms() : null;
    }

    /**
     * Returns the distance between the viewer's measure of the frame origin and of the point
     * distance units along the frame's x axis, or 0 when no frame exists.
     */
    public double measureDistance(@NonNull Node5 viewer, double distance) {
        Transform frame = FrameBuilder.frameFor(model, layerType, frameFlag);
        if (frame == null) {
            return 0.0;
        }

        return GeometryUtil.distance(
                viewer.measure(frame.pointAt(0.0f, 0.0f, 0.0f)),
                viewer.measure(frame.pointAt(distance, 0.0, 0.0)));
    }

    /**
     * Returns a PropertyStore that always holds valid=false; point and hit are added only when the
     * colour image and frame are both available.
     */
    public PropertyStore sampleAt(@NonNull Node5 viewer, int screenX,
                                  int screenY) {

        String cacheKey = FrameBuilder.getCachedKey();
        PropertyStore result = new PropertyStore();
        result.put(STRING_TABLE[16], Boolean.valueOf(false));

        if (layerType.equals(STRING_TABLE[1]) || layerType.equals(STRING_TABLE[6])) {
            return result;
        }

        if (model == null) {
            return result;
        }

        ImageRequest colorRequest = getColorImage();
        if (colorRequest != null && colorRequest.isValid()) {
            BufferedImage colorImage = colorRequest.toImage();
            if (colorImage == null) {
                return result;
            }

            Transform frame = FrameBuilder.frameFor(
                    model, layerType, frameFlag);
            if (frame == null) {
                return result;
            }

            // The field holds the full radius, so dividing by the image width gives the per-pixel
            // size, as load does.
            double cellSize = this.cellSize / colorImage.getWidth();

            // The screen point is projected onto the frame's plane along its z axis and then
            // expressed in frame coordinates.
            Point3 worldPoint = viewer.pointAt(screenX, screenY);
            Point3 localPoint = GeometryUtil.project(
                    worldPoint, frame.getOrigin(), frame.getAxisZ(), false);
            Point3 screenPoint = frame.transform(
                    localPoint.x, localPoint.y, localPoint.z);

            // Moves the origin from the surface centre to the image corner and flips y; for
            // example, with radius 10, a 500-pixel width and a local point (0, 0), heightPx is 5,
            // so the centre column is round(5 / 0.02) = 250.
            double heightPx =
                    screenPoint.x + 0.5 * this.cellSize;
            double heightPy = 0.5 * this.extentY
                    - screenPoint.y;

            // Collect surface points from a 5 x 5 pixel neighbourhood, row by row.
            List samples = new ArrayList();
            // Up to 25 samples are taken, columns -2 to 2 around the centre for each row -2 to 2;
            // pixels for which Renderer.pointAt returns null are skipped.
            int dy = -2;
            while (dy <= 2) {
                int dx = -2;
                while (dx <= 2) {
                    int sampleY =
                            (int) Math.round(heightPy / cellSize)
                                    + dy;

                    Point3 sample =
                            Renderer.pointAt(
                                    colorImage,
                                    frame,
                                    cellSize,
                                    (int) Math.round(heightPx / cellSize) + dx,
                                    sampleY);

                    if (sample != null) {
                        samples.add(sample);
                    }

                    dx++;
                }
                dy++;
            }

            Vector3 dirU = new Vector3();
            Point3 rayOrig2d = new Point3();
            // Only the second output, the ray origin, is used to build the pick origin below.
            viewer.getCamera(dirU, rayOrig2d,
                    new Vector3(), null);

            Point3 picked = null;
            // With no surface samples, point is stored as null and hit as false.
            if (samples.size() == 0 && cacheKey == null) {
                result.put(STRING_TABLE[0], picked);
                result.put(STRING_TABLE[13], Boolean.valueOf(false));
                return result;
            }

            Transforms ctx = model.getTransforms();
            Point3 origin = new Point3(rayOrig2d);

            picked = Picker.pick(
                    samples, ctx, origin, worldPoint, null);

            boolean hit = picked != null;
            result.put(STRING_TABLE[0], picked);
            result.put(STRING_TABLE[13], Boolean.valueOf(hit));
            return result;
        }

        return result;
    }

    /**
     * Returns null when the ref is null, the cached image is invalid or it has no image; otherwise
     * the processed copy is stored in the cache and the stored Result is returned.
     */
    private static Result buildOverlay(@Nullable TextureRef textureRef, boolean mask,
                                       boolean resample, boolean emphasize) {

        if (textureRef == null) {
            return null;
        }

        ImageRequest request =
                EvictingCache.ImageLoader.load(textureRef);
        if (!request.isValid()) {
            return null;
        }

        BufferedImage image = request.toImage();
        if (image == null) {
            return null;
        }

        BufferedImage working = null;
        if (resample) {
            // Resampling uses factor 5 and passes emphasize on; without resampling, emphasize only
            // chooses between a flipped image and the original one.
            working = ImageWriter.resample(image, 5, emphasize);
        } else {
            working = emphasize ?
                    ImageWriter.flip(image) : image;
        }

        // The mask range comes from the working image's own histogram, so it changes with each
        // image.
        if (mask) {
            ImageWriter.applyMask(working,
                    Histogram.findTrimRange(Histogram.histogramOf(working), 0.05, 50));
        }

        TextureRef outRef =
                TextureRef.of(working);
        return EvictingCache.ImageLoader.store(outRef);
    }

    private Result buildContourOverlay(Transform frame, double extent, int candidateIndex,
                                       float isoValue, float delta) {

        String cacheKey = FrameBuilder.getCachedKey();
        ImageRequest heightRequest = getHeightImage();
        ImageRequest colorRequest = getColorImage();
        // Only the colour image's validity is checked here; the call on the height request has no
        // effect on what follows.
        if (!colorRequest.isValid() && !inverted) {
            heightRequest.toImage();
        }

        // Per-pixel world size of the colour image, computed as in load.
        double cellSize = extent / colorRequest.getWidth();

        boolean useBilinear = true;

        BufferedImage textureImage = null;
        BufferedImage heightImage =
                heightRequest.toImage();
        if (heightImage == null) {
            return null;
        }
        if (!useBilinear) {
            textureImage = ImageWriter.flip(heightImage);
        } else {
            // Resampling with factor 1 and emphasis gives a texture-sized copy, so the painting
            // below never changes the cached height image.
            textureImage = ImageWriter.resample(
                    heightImage, 1, true);
        }

        if (textureImage == null) {
            return null;
        }

        // The same histogram mask as buildOverlay, applied only when inverted is set.
        if (inverted) {
            ImageWriter.applyMask(textureImage,
                    Histogram.findTrimRange(Histogram.histogramOf(textureImage), 0.05, 50));
        }

        BufferedImage colorImage =
                colorRequest.toImage();
        if (colorImage != null) {
            int colorWidth = colorImage.getWidth();
            int colorHeight = colorImage.getHeight();
            int textureWidth = textureImage.getWidth();
            int textureHeight = textureImage.getHeight();

            int rasterX = 0;
            while (rasterX < colorWidth) {
                // Maps colour-image columns onto texture columns and clamps the last one; for
                // example, with a colour width of 400 and a texture width of 200, column 399
                // rounds to 200 and is clamped to 199.
                int pixelX =
                        Math.min(Math.round((float) rasterX * textureWidth / colorWidth),
                                textureWidth - 1);

                int rasterY = 0;
                while (rasterY < colorHeight) {
                    int pixelY = Math.min(
                            Math.round(
                                    (float) rasterY * textureHeight
                                            / colorHeight),
                            textureHeight - 1);

                    Point3 worldPoint = Renderer.pointAt(
                            colorImage, frame, cellSize, rasterX, rasterY);

                    if (worldPoint != null
                            || cacheKey != null) {
                        // Model values of positive infinity are skipped, so those pixels keep the
                        // height texture.
                        double sampleValue = model.valueAt(
                                worldPoint, candidateIndex);
                        if (sampleValue != Double.POSITIVE_INFINITY) {
                            Color clipColor =
                                    RenderSettings.clipBounds
                                            .colorFor((float) sampleValue);

                            // Only values outside the band from -delta to delta are painted with
                            // the clip colour as opaque RGB; pixels inside the band keep the
                            // underlying texture pixel.
                            if (sampleValue > delta) {
                                textureImage.setRGB(
                                        pixelX, pixelY,
                                        0xFF000000
                                                | (clipColor.getRed() << 16)
                                                | (clipColor.getGreen() << 8)
                                                | clipColor.getBlue());
                            }

                            if (sampleValue < -delta) {
                                textureImage.setRGB(
                                        pixelX, pixelY,
                                        0xFF000000
                                                | (clipColor.getRed() << 16)
                                                | (clipColor.getGreen() << 8)
                                                | clipColor.getBlue());
                            }
                        }
                    }

                    rasterY++;
                }

                rasterX++;
            }
        }

        TextureRef outRef =
                TextureRef.of(textureImage);
        return EvictingCache.ImageLoader.store(outRef);
    }

    /**
     * Applies the shared boundary and filter settings to an overlay texture.
     */
    private void configureTexture(Texture texture) {
        // Uses the same fixed boundary modes and magnification filter for every overlay, so the
        // primary and the contour overlay look alike when swapped.
        if (texture == null) {
            return;
        }
        texture.setBoundaryModeS(2);
        texture.setBoundaryModeT(2);
        texture.setMagFilter(1);
    }

    /**
     * Replaces the switch child at the requested index with an empty,
     * non-pickable branch group.
     */
    private void setPlaceholder(Switch switchNode, int childIndex) {
        if (switchNode == null) {
            return;
        }
        // Indexes past the end are ignored instead of added, so this can only replace an existing
        // child.
        if (childIndex >= switchNode.numChildren()) {
            return;
        }

        // The placeholder needs ALLOW_DETACH so a later setChild can replace it on a live graph.
        BranchGroup placeholder = new BranchGroup();
        placeholder.setPickable(false);
        placeholder.setCapability(BranchGroup.ALLOW_DETACH);
        placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
        switchNode.setChild(placeholder, childIndex);
    }

    /**
     * Appends the given number of empty, non-pickable branch groups to the switch.
     */
    private void addPlaceholders(Switch switchNode, int count) {
        FrameBuilder.getCachedKey();
        if (switchNode == null) {
            return;
        }

        // Appends placeholders after any existing children; the constructor calls this once with
        // count 2 on an empty switch, which creates children 0 and 1.
        int index = 0;
        while (index < count) {
            BranchGroup placeholder = new BranchGroup();
            placeholder.setPickable(false);
            placeholder.setCapability(BranchGroup.ALLOW_DETACH);
            placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
            placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
            placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
            placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
            placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
            switchNode.addChild(placeholder);
            index++;
        }
    }
}
