package unnamed;

import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.AngularPoint;
import geometry.Vector3;
import geometry.Vector32;

import annotations.Exported;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class PlanarShape extends Node4 {
    public static final int TYPE_CODE = 3504;
    private static final float MARGIN_RATIO = 0.15F;
    public static final int CIRCLE_SEGMENTS = 32;
    private static final String PRIMARY_KEY;
    private static final Map<String, String> MIRRORED_KEYS;
    private static final Map<String, String> REMAPPED_KEYS;
    public static final String KIND_ALTERNATE;
    public static final String KIND_RECT;
    private List<Point32> outlinePoints = new ArrayList();
    private List<Point32> innerPoints = new ArrayList();
    private Surface outlineShape;
    private double lengthU;
    private double lengthV;
    private Item surface = null;
    private String cachedName = null;
    private static final String[] STRINGS;

    static {
        // decodes the string table from two encoded blocks of length-prefixed chunks
        String[] decoded = new String[145];
        Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 89;
        boolean lastBlock = false;
        while (length > 0) {
            char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u0003';
            pos = -1;
            key = 121;
            lastBlock = true;
        }
        STRINGS = decoded;
        STRINGS[111] = "shape";
        STRINGS[142] = "shape";
        STRINGS[22] = "HOLE";
        STRINGS[139] = "HOLE";
        PRIMARY_KEY = STRINGS[141];
        KIND_ALTERNATE = STRINGS[122];
        KIND_RECT = STRINGS[22];
        MIRRORED_KEYS = new HashMap<>();
        MIRRORED_KEYS.put(STRINGS[107], STRINGS[96]);
        MIRRORED_KEYS.put(STRINGS[143], STRINGS[104]);
        MIRRORED_KEYS.put(STRINGS[40], STRINGS[21]);
        MIRRORED_KEYS.put(STRINGS[134], STRINGS[13]);
        MIRRORED_KEYS.put(STRINGS[108], STRINGS[105]);
        MIRRORED_KEYS.put(STRINGS[38], STRINGS[43]);
        MIRRORED_KEYS.put(STRINGS[144], STRINGS[23]);
        MIRRORED_KEYS.put(STRINGS[138], STRINGS[31]);
        MIRRORED_KEYS.put(STRINGS[57], STRINGS[118]);
        MIRRORED_KEYS.put(STRINGS[4], STRINGS[44]);
        REMAPPED_KEYS = new HashMap<>();
        REMAPPED_KEYS.put(STRINGS[25], STRINGS[116]);
        REMAPPED_KEYS.put(STRINGS[79], STRINGS[27]);
        REMAPPED_KEYS.put(STRINGS[81], STRINGS[36]);
        REMAPPED_KEYS.put(STRINGS[46], STRINGS[1]);
        REMAPPED_KEYS.put(STRINGS[97], STRINGS[8]);
        REMAPPED_KEYS.put(STRINGS[129], STRINGS[86]);
        REMAPPED_KEYS.put(STRINGS[30], STRINGS[0]);
        REMAPPED_KEYS.put(STRINGS[130], STRINGS[72]);
        REMAPPED_KEYS.put(STRINGS[5], STRINGS[109]);
        REMAPPED_KEYS.put(STRINGS[84], STRINGS[137]);
    }

    @Override
    public List<Point32> getCorners() {
        return this.outlinePoints;
    }

    @Override
    public List<Point32> getPoints() {
        return this.innerPoints;
    }

    public PlanarShape() {
    }

    public PlanarShape(AppContext4 context, Account account) {
        super(context, account);
    }

    @Override
    public void initialize(AppContext4 context, Account account) {
        super.initialize(context, account);
    }

    @Override
    public void initRenderers(MultiValueStore model) {
        super.initRenderers(model);
        if (this.properties == null) {
            return;
        }
        this.surface = null;
        Point3 lowerSnap = this.referenceFrame.pointAt(0.0d, 0.0d, -this.frameDepth);
        Point3 upperSnap = this.referenceFrame.pointAt(0.0d, 0.0d, 0.0d);
        String str = getField(STRINGS[111]);
        switch (str.hashCode()) {
            case 2223296:
                if (str.equals(STRINGS[22])) {
                    Brush box = new Brush(null, getTransform());
                    this.surface = box;
                    box.setBounds(this.referenceFrame, (-this.frameWidth) / 2.0d, (-this.frameHeight) / 2.0d, -this.frameDepth, this.frameWidth / 2.0d, this.frameHeight / 2.0d, 0.0d);
                    box.setVisibleFaces(new boolean[]{true, true, false, true, false, true});
                    box.update();
                    this.outlinePoints = this.referenceFrame.sampleGrid(0.0d, 0.0d, 0.0d, this.frameWidth, this.frameHeight);
                    this.outlineShape = new PlaneSurface(this.outlinePoints.get(0), this.outlinePoints.get(1), this.outlinePoints.get(2));
                    break;
                }
            default:
                GeometryMarker marker = new GeometryMarker(null, getTransform());
                this.surface = marker;
                marker.setAxis(lowerSnap, upperSnap, 0.5d * this.frameWidth);
                marker.setVisibleCaps(new boolean[2]);
                marker.fit();
                marker.update();
                this.outlinePoints = Arrays.asList(CircleMath.polygon(this.referenceFrame, 0.5d * this.frameWidth, 32));
                this.outlineShape = new PolygonSurface(this.outlinePoints, false);
                break;
        }
        if (this.surface != null) {
            this.surface.setMaterial(STRINGS[78], false);
            this.surface.setColor(Color.YELLOW, false, false);
            this.surface.setTitle(STRINGS[56]);
        }
        String name = (String) this.properties.get(STRINGS[11]);
        if (getLabel() == null || getLabel().isEmpty()) {
            setLabel(name, false);
        }
        this.cachedName = name;
    }

    @Override
    public PropertyStore buildRenderData() {
        PropertyStore values = new PropertyStore();
        addRenderData(values, -1, getShapeType(), this.referenceFrame, this.frameWidth, this.frameHeight, this.face, getTransform());
        Node4 peerFiber = RenderSettings.findPeer(this);
        FaceAnalyzer peerFrame = peerFiber != null ? peerFiber.frameAt(1) : null;
        if (peerFrame != null && this.face != null) {
            Point3 pos1 = isMirrored() ? this.face.getOrigin() : peerFrame.getOrigin();
            Point3 pos2 = isMirrored() ? peerFrame.getOrigin() : this.face.getOrigin();
            FaceAnalyzer frame = isMirrored() ? this.referenceFrame : peerFiber.referenceFrame;
            Vector3 delta = Geometry2.difference(pos1, pos2);
            Vector3 relative = frame.toVector(delta.x, delta.y, delta.z);
            double width = Math.abs(relative.x);
            double height = Math.abs(relative.y);
            values.put(NameParser.buildKey(STRINGS[110], -1, -1, false, false, false, false, false), Double.valueOf(width));
            values.put(NameParser.buildKey(STRINGS[83], -1, -1, false, false, false, false, false), Double.valueOf(height));
        }
        return values;
    }

    public double getMaxHeight() {
        if (this.face == null || this.referenceFrame == null) {
            return 0.0d;
        }
        Node4 peerFiber = RenderSettings.findPeer(this);
        if (peerFiber == null) {
            return 0.0d;
        }
        FaceAnalyzer peerFrame = peerFiber != null ? peerFiber.frameAt(1) : null;
        if (peerFrame == null) {
            return 0.0d;
        }
        Point3 pos1 = isMirrored() ? this.face.getOrigin() : peerFrame.getOrigin();
        Point3 pos2 = isMirrored() ? peerFrame.getOrigin() : this.face.getOrigin();
        FaceAnalyzer frame = isMirrored() ? this.referenceFrame : peerFiber.referenceFrame;
        Vector3 delta = Geometry2.difference(pos1, pos2);
        double height = Math.abs(frame.toVector(delta.x, delta.y, delta.z).z);
        return Math.min(RenderSettings.heightScale * height, RenderSettings.maxHeight);
    }

    @Override
    public boolean isEditable(MeasureOverlay overlay, Node5 node) {
        if (isLocked()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleClick(MeasureOverlay overlay, Node5 node, Probe probe, int dx, int dy, Point3 oldPoint, boolean isFirst, Candidate2 drag) {
        boolean result = false;
        FrameBuilder primary = new FrameBuilder(node);
        int dimension = primary.primaryIndex;
        FaceAnalyzer snapFrame = primary.hasSource() ? new FaceAnalyzer(primary.computeFrame(this)) : this.face;
        TransformedSegment seg = new TransformedSegment(node, new AngularPoint(dx, dy), new AngularPoint(probe.startX, probe.startY), getTransform());
        Point3 startPoint = seg.getEndSegment();
        Point3 endPoint = seg.getStartSegment();
        switch (dimension) {
            case 2:
                String str = getField(STRINGS[111]);
                switch (str.hashCode()) {
                    case 2223296:
                        if (str.equals(STRINGS[22])) {
                            result = dragHandle(overlay, snapFrame, startPoint, endPoint, false);
                        }
                        break;
                }
                break;
            default:
                String str2 = getField(STRINGS[111]);
                switch (str2.hashCode()) {
                    case 2223296:
                        if (str2.equals(STRINGS[22])) {
                            result = dragHandle(overlay, snapFrame, startPoint, endPoint, overlay.snap);
                            break;
                        }
                        result = dragHandle(overlay, snapFrame, startPoint, endPoint, false);
                        break;
                    default:
                        result = dragHandle(overlay, snapFrame, startPoint, endPoint, false);
                        break;
                }
                break;
        }
        if (result) {
            notifyChanged();
            refresh();
            rebuildGeometry();
        }
        return result;
    }

    public Defaults2[] getHandles(Node5 node) {
        return new Defaults2[0];
    }

    @Override
    public void rebuildGeometry() {
        super.rebuildGeometry();
        this.face = null;
        this.innerPoints = null;
        if (this.points == null || !this.placed) {
            return;
        }
        Point32 center = null;
        String str = getField(STRINGS[111]);
        switch (str.hashCode()) {
            case 2223296:
                if (str.equals(STRINGS[22])) {
                    if (this.points.size() != 4) {
                        return;
                    }
                    this.lengthU = Geometry2.distance(this.points.get(0), this.points.get(1));
                    this.lengthV = Geometry2.distance(this.points.get(1), this.points.get(2));
                    center = Geometry2.midpoint(this.points.get(0), this.points.get(2));
                    break;
                }
            default:
                if (this.points.size() <= 2) {
                    return;
                }
                center = new Point32(CircleMath.circumcenter(this.points.get(0), this.points.get(1), this.points.get(2)));
                this.lengthU = 2.0d * Geometry2.distance(center, this.points.get(0));
                this.lengthV = this.lengthU;
                break;
        }
        this.face = new FaceAnalyzer();
        this.face.setOrigin((Tuple3f) center);
        Vector3 normal = Normals.normalOf(this.points);
        Vector3 v0 = Geometry2.projectOntoPlane(this.referenceFrame.getAxisX(), normal, false);
        v0.normalize();
        Vector3 v1 = Geometry2.projectOntoPlane(this.referenceFrame.getAxisY(), normal, false);
        v1.normalize();
        this.face.setAxes(v0, v1, false, false);
        String str2 = getField(STRINGS[111]);
        switch (str2.hashCode()) {
            case 2223296:
                if (str2.equals(STRINGS[22])) {
                    this.innerPoints = this.points;
                    break;
                }
            default:
                this.innerPoints = Arrays.asList(CircleMath.polygon(this.face, getLengthU() / 2.0d, 32));
                break;
        }
        this.selectionMargin = MARGIN_RATIO * ((float) Math.max(this.lengthU, this.lengthV));
        updateExtent();
    }

    public Item getSurface() {
        return this.surface;
    }

    @Override
    public void addToScene(BranchGroup root, Node5 node, RenderPass scene) {
        int useStyle = getRenderMode(true);
        String colorName = styleFor(node.getRenderView().getLayer());
        FrameBuilder primary = new FrameBuilder(node);
        if (primary.hasSource()) {
            drawBonds(root, getPoints(), getCorners(), this.referenceFrame, node, RenderSettings.showSurfaces, false, false, true, isHighlighted(), "", true, getLineStyle(), getFillStyle(), useStyle, getColor(), -1);
            addLabels(root, node);
            return;
        }
        String state = useStyle == 1 ? STRINGS[127] : useStyle == 0 ? STRINGS[58] : STRINGS[37];
        Color c = Node5.resolveColor(Highlight.UNSELECTED, state, getColor(), null, node);
        if (RenderSettings.showSurfaces && this.surface != null) {
            org.jogamp.java3d.Node surfaceNode = this.surface.createBranchGroup(null);
            if (surfaceNode != null) {
                root.addChild(surfaceNode);
            }
            OverlayBuilder.addPolyline(root, getCorners(), c, STRINGS[45], true, false, 0.0f, false, node, isSelected(), isHighlighted(), colorName);
            double arrowLength = 0.3d * Math.min(getNominalWidth(), getNominalHeight());
            addAxes(root, node, this.referenceFrame, arrowLength, 1, STRINGS[119], getColor(), isSelected(), isHighlighted(), colorName);
        }
        if (this.placed && getPoints() != null && getPoints().size() >= 3) {
            OverlayBuilder.addPolyline(root, getPoints(), c, state, true, false, 0.0f, false, node, isSelected(), isHighlighted(), colorName);
        }
        addLabels(root, node);
    }

    @Override
    public void drawOverlay(Node5 node, Graphics2D g2) {
        Color numColor = Node5.resolveColor(Highlight.SELECTED_VERTEX, "", getColor(), null, node);
        List<Point3> pts = toDoublePoints(this.points);
        if (!CollectionUtil.isEmpty((Collection<?>) pts) && this.referenceFrame != null && getVertexCount() > 1) {
            FrameBuilder primary = new FrameBuilder(node);
            if (primary.hasSource() || isSelected()) {
                for (int i = 0; i < pts.size(); i++) {
                    int size = i != getActiveIndex() ? 6 : 12;
                    Composite comp = i != getActiveIndex() ? SceneStyles.halfTransparentComposite : SceneStyles.faintComposite;
                    Painter.drawMarker(pts.get(i), size, node, g2, getColor(), numColor, true, true, comp);
                }
            }
            drawLabels(node, g2);
            return;
        }
        drawLabels(node, g2);
    }

    @Override
    public List<String> getInfoLines() {
        return super.getInfoLines();
    }

    @Override
    public void loadParams(List<String> lines, Catalog context) {
        super.loadParams(lines, context);
        initRenderers(null);
        rebuildGeometry();
        refresh();
    }

    @Override
    public int getTypeId() {
        return TYPE_CODE;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        FaceAnalyzer shapeFrame = this.placed ? this.face : this.referenceFrame;
        double val = Double.POSITIVE_INFINITY;
        String str = getField(STRINGS[111]);
        switch (str.hashCode()) {
            case 2223296:
                if (str.equals(STRINGS[22])) {
                    Surface shape = (!this.placed || getFittedSurface() == null) ? this.outlineShape : getFittedSurface();
                    if (shape != null && shape.isValid()) {
                        val = shape.distance(x, y, z);
                    }
                    break;
                }
            default:
                val = Math.abs(CircleMath.distanceToCircle(shapeFrame.localX(x, y, z), shapeFrame.localY(x, y, z), 0.0d, 0.0d, getLengthU() / 2.0d));
                break;
        }
        if (this.surface != null) {
            double d = this.surface.distanceTo(x, y, z);
            if (Math.abs(d) < Math.abs(val)) {
                val = d;
            }
        }
        return val;
    }

    @Override
    public Block getBounds() {
        Block bounds = new Block();
        if (this.surface != null) {
            bounds.include(this.surface.getBoundingBox());
        }
        if (!CollectionUtil.isEmpty((Collection<?>) getPoints())) {
            bounds.include(Block.boundsOf(getPoints()));
        }
        return bounds;
    }

    @Override
    public List<Point3> getSamplePoints(Point3 probe) {
        return null;
    }

    @Override
    public String getLabel() {
        return CollectionUtil.isEmpty((Collection<?>) this.labels) ? this.cachedName != null ? this.cachedName : "" : this.labels.get(0);
    }

    @Override
    public int getPriority() {
        int p = getOrdinal(NameParser.makeBaseKey(STRINGS[33]));
        if (p != 1) {
            return p;
        }
        int p2 = getOrdinal(NameParser.makeBaseKey(STRINGS[66]));
        if (p2 != 1) {
            return p2;
        }
        int p3 = getOrdinal(NameParser.makeBaseKey(STRINGS[89]));
        if (p3 != 1) {
            return p3;
        }
        int p4 = getOrdinal(NameParser.makeBaseKey(STRINGS[70]));
        if (p4 != 1) {
            return p4;
        }
        int p5 = getOrdinal(NameParser.makeBaseKey(STRINGS[26]));
        if (p5 != 1) {
            return p5;
        }
        int p6 = getOrdinal(NameParser.makeBaseKey(STRINGS[48]));
        if (p6 != 1) {
            return p6;
        }
        int p7 = getOrdinal(NameParser.makeBaseKey(STRINGS[16]));
        if (p7 != 1) {
            return p7;
        }
        return 1;
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    @Deprecated
    public String getKind() {
        String role = getField(STRINGS[17]);
        if (role != null && STRINGS[67].equalsIgnoreCase(role)) {
            return STRINGS[69];
        }
        String state = getField(STRINGS[111]);
        if (STRINGS[122].equalsIgnoreCase(state)) {
            return STRINGS[122];
        }
        if (STRINGS[22].equalsIgnoreCase(state)) {
            return STRINGS[22];
        }
        return getShapeType();
    }

    public Date getCreatedDate() {
        if (isImageReady() && isMirrored()) {
            return new Date();
        }
        return null;
    }

    public Date getModifiedDate() {
        if (isImageReady() && !isMirrored()) {
            return new Date();
        }
        return null;
    }

    public boolean isMirrored() {
        return getId().endsWith(STRINGS[6]);
    }

    protected NameParser remapProperty(NameParser key) {
        if (key == null) {
            return null;
        }
        boolean mirror = isMirrored();
        NameParser mapped = null;
        String str = REMAPPED_KEYS.get(key.cleanName);
        if (str != null) {
            mapped = mirror ? null : new NameParser(key.rawName.replace(key.cleanName, str));
        } else if (MIRRORED_KEYS.containsKey(key.cleanName)) {
            mapped = mirror ? key : null;
        } else {
            mapped = key;
        }
        return mapped == null ? null : mapped;
    }

    public String getFullName() {
        Node4 peerFiber = RenderSettings.findPeer(this);
        return joinStrings(getName(), peerFiber != null ? peerFiber.getName() : null, isMirrored(), STRINGS[7]);
    }

    public String getNotes() {
        boolean mirror = isMirrored();
        Node4 peerFiber = RenderSettings.findPeer(this);
        String selfNotes = null;
        String peerNotes = null;
        if (mirror) {
            selfNotes = getComment();
            peerNotes = peerFiber != null ? peerFiber.getComment() : null;
        } else {
            selfNotes = peerFiber != null ? peerFiber.getComment() : null;
            peerNotes = getComment();
        }
        if (selfNotes == null && peerNotes == null) {
            return null;
        }
        if ("".equals(selfNotes) && "".equals(peerNotes)) {
            return "";
        }
        String str1 = !CollectionUtil.isBlank(selfNotes) ? selfNotes : "";
        if (!CollectionUtil.isBlank(peerNotes)) {
            if (!CollectionUtil.isBlank(str1)) {
                return str1 + "\n" + peerNotes;
            }
            str1 = peerNotes;
        }
        return str1;
    }

    public String getFullDescription() {
        Node4 peerFiber = RenderSettings.findPeer(this);
        return joinStrings(getDescription(), peerFiber != null ? peerFiber.getDescription() : null, isMirrored(), "");
    }

    private static String joinStrings(String firstStr, String secondStr, boolean mirror, String sep) {
        String flatLabel = null;
        String faceName = null;
        if (mirror) {
            flatLabel = firstStr;
            faceName = secondStr;
        } else {
            flatLabel = secondStr;
            faceName = firstStr;
        }
        if (flatLabel == null && faceName == null) {
            return null;
        }
        if ("".equals(flatLabel) && "".equals(faceName)) {
            return "";
        }
        if (CollectionUtil.isBlank(flatLabel)) {
            flatLabel = "";
        }
        if (CollectionUtil.isBlank(faceName)) {
            faceName = "";
        }
        return flatLabel + sep + faceName;
    }

    @Override
    @Exported
    public String getTypeName() {
        return STRINGS[49];
    }

    @Override
    @Exported
    public String getDisplayName() {
        String assetKey = getKind();
        String str = assetKey;
        switch (str.hashCode()) {
            case -966519004:
                if (str.equals(STRINGS[98])) {
                    return Messages.format(STRINGS[18], new Object[0]);
                }
                break;
            case 2196294:
                if (str.equals(STRINGS[50])) {
                    return Messages.format(STRINGS[73], new Object[0]);
                }
                break;
            case 2223296:
                if (str.equals(STRINGS[22])) {
                    return Messages.format(STRINGS[80], new Object[0]);
                }
                break;
        }
        return Messages.format(STRINGS[61], new Object[0]);
    }

    @Override
    public PropertyStore addProperties(String forType, PropertyStore parent) {
        if (this.referenceFrame == null) {
            return null;
        }
        PropertyStore result = super.addProperties(forType, parent);
        SurfaceOptions options = (SurfaceOptions) result.get(STRINGS[55]);
        options.locked = true;
        Path mediaPath = Paths.get(Viewer3DPanel.getInstance().getMediaDirectory(), getId());
        options.filePath = mediaPath;
        options.label = STRINGS[71];
        options.sourcePath = mediaPath;
        FaceAnalyzer newFrame = new FaceAnalyzer(this.referenceFrame);
        newFrame.setOrigin((Tuple3d) this.referenceFrame.pointAt(0.0d, 0.0d, (-0.5d) * this.frameDepth));
        options.setFrame(newFrame);
        options.setFrame(newFrame, getTransform());
        options.setStrokeColor(RenderSettings.lineColor);
        options.setFillColor(RenderSettings.fillColor);
        options.setEdgeColor(RenderSettings.edgeColor);
        options.setBackgroundColor(RenderSettings.backgroundColor);
        options.enabled = true;
        options.textured = hasTexture() ? RenderSettings.exportTextures : false;
        options.mode = RenderSettings.exportMode;
        options.depth = RenderSettings.exportDepth;
        options.offset = RenderSettings.exportOffset;
        options.renderMode = 2;
        return result;
    }

    @Override
    public boolean fitFromPlane() {
        if (this.referenceFrame == null) {
            return false;
        }
        FaceAnalyzer ref = getReferencePlane();
        if (ref == null) {
            return false;
        }
        String str = getField(STRINGS[142]);
        switch (str.hashCode()) {
            case 2223296:
                if (str.equals(STRINGS[139])) {
                    this.points = ref.sampleGrid(0.0d, 0.0d, 0.0d, this.frameWidth, this.frameHeight);
                    break;
                }
            default:
                // three points 120 degrees apart on the circle
                double radius = 0.5d * this.frameWidth;
                this.points = new ArrayList();
                this.points.add(new Point32(ref.pointAt(radius * Math.cos(0.0d), radius * Math.sin(0.0d), 0.0d)));
                this.points.add(new Point32(ref.pointAt(radius * Math.cos(2.0943951023931953d), radius * Math.sin(2.0943951023931953d), 0.0d)));
                this.points.add(new Point32(ref.pointAt(radius * Math.cos(4.1887902047863905d), radius * Math.sin(4.1887902047863905d), 0.0d)));
                break;
        }
        this.placed = true;
        rebuildGeometry();
        createFromImage();
        rebuildGeometry();
        this.lastMode = this.mode;
        this.placed = true;
        setModified(true);
        return true;
    }

    @Override
    public boolean createFromImage() {
        if (!isImageReady() || this.face == null) {
            return false;
        }
        Candidate3 imageRef = getImageSource();
        if (imageRef == null) {
            return false;
        }
        FaceAnalyzer ref = getReferencePlane();
        BufferedImage image = null;
        String imagePath = imageRef.key;
        if (imagePath != null) {
            try {
                image = ImageIO.read(new File(imagePath));
            } catch (IOException e) {
                Log.logger.error(STRINGS[51] + imagePath);
            }
        }
        if (image == null) {
            return false;
        }
        int pixelRadius = image.getWidth();
        double radPerPixel = imageRef.radius / pixelRadius;
        String str = getField(STRINGS[111]);
        List probeSamples;
        switch (str.hashCode()) {
            case 2223296:
                if (str.equals(STRINGS[22])) {
                    AngularPoint bounds = new AngularPoint(this.frameWidth + (2.0d * RenderSettings.margin), this.frameHeight + (2.0d * RenderSettings.margin));
                    probeSamples = Renderer.sampleEdges(image, radPerPixel, ref, RenderSettings.threshold, null, bounds, null);
                    break;
                }
            default:
                double radius = (0.5d * this.frameWidth) + RenderSettings.margin;
                probeSamples = Renderer.sampleEdges(image, radPerPixel, ref, RenderSettings.threshold, null, radius, 0.0d);
                break;
        }
        if (CollectionUtil.isEmpty((Collection<?>) probeSamples)) {
            return false;
        }
        PlaneFit fit = PlaneFitter.fitPlane(probeSamples, null);
        if (fit.rmsDistance() > 1.0E-5d || fit.normal() == null) {
            return false;
        }
        List<Point32> newPoints = new ArrayList<>();
        Iterator<Point32> it = this.points.iterator();
        while (it.hasNext()) {
            Point32 point = it.next();
            Point3 frozen = Geometry2.intersectPlane(fit.centroid, fit.normal(), point, fit.normal());
            if (frozen == null) {
                return false;
            }
            newPoints.add(new Point32(frozen));
        }
        this.points = newPoints;
        rebuildGeometry();
        this.lastMode = this.mode;
        this.placed = true;
        setModified(true);
        refresh();
        return true;
    }

    @Override
    public int hitTestVertex(int mx, int my, Node5 node, Point3 point, double threshold) {
        if (CollectionUtil.isEmpty((Collection<?>) this.points)) {
            return -1;
        }
        return Picker.pickPoint(mx, my, toDoublePoints(this.points), null, node, threshold);
    }

    @Override
    public PropertyStore getState() {
        PropertyStore values = super.getState();
        List<Point32> copiedPoints = new ArrayList<>(this.points.size());
        Iterator<Point32> it = this.points.iterator();
        while (it.hasNext()) {
            Point32 v = it.next();
            copiedPoints.add(new Point32(v));
        }
        values.put(STRINGS[54], copiedPoints);
        if (getActiveIndex() >= 0) {
            values.put(STRINGS[32], Integer.valueOf(getActiveIndex()));
        }
        return values;
    }

    @Override
    public void applyTransform(EditSession source, Transform t) {
        if (t == null || source == null) {
            return;
        }
        ArrayList<Point3> sourcePoints = (ArrayList) source.get(STRINGS[63]);
        if (sourcePoints == null) {
            return;
        }
        int dimension = source.getInt(STRINGS[29], -1);
        Probe probe = source.getProbe();
        if (source.getPrimary() == null) {
            return;
        }
        if (PolylineShape.applyTransform(sourcePoints, t, dimension, -1, !probe.snapped, null, this.points)) {
            refresh();
            rebuildGeometry();
            notifyChanged();
        }
    }

    @Override
    public boolean hasFrame() {
        return this.referenceFrame != null;
    }

    @Override
    public FaceAnalyzer getBaseFrame() {
        return this.referenceFrame;
    }

    @Override
    public boolean readState(DataInputStream in, String parent, String version) {
        super.readState(in, parent, version);
        String format = parent != null ? parent : STRINGS[123];
        format.trim().toLowerCase();
        try {
            initRenderers(null);
            rebuildGeometry();
            refresh();
            return true;
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    @Override
    public Map<ItemType, String> getPositionAttributes() {
        Map<ItemType, String> values = super.getPositionAttributes();
        values.put(GeometryAttribute.CENTER_X, STRINGS[68]);
        values.put(GeometryAttribute.CENTER_Y, STRINGS[82]);
        values.put(GeometryAttribute.CENTER_Z, STRINGS[124]);
        values.put(GeometryAttribute.LENGTH_U, STRINGS[100]);
        values.put(GeometryAttribute.LENGTH_V, STRINGS[77]);
        values.put(GeometryAttribute.DIR_X_X, STRINGS[136]);
        values.put(GeometryAttribute.DIR_X_Y, STRINGS[42]);
        values.put(GeometryAttribute.DIR_X_Z, STRINGS[121]);
        values.put(GeometryAttribute.DIR_Y_X, STRINGS[85]);
        values.put(GeometryAttribute.DIR_Y_Y, STRINGS[41]);
        values.put(GeometryAttribute.DIR_Y_Z, STRINGS[117]);
        values.put(GeometryAttribute.DIR_Z_X, STRINGS[125]);
        values.put(GeometryAttribute.DIR_Z_Y, STRINGS[12]);
        values.put(GeometryAttribute.DIR_Z_Z, STRINGS[87]);
        return values;
    }

    @Override
    public Map<ItemType, String> getFrameAttributes() {
        Map<ItemType, String> values = super.getFrameAttributes();
        Point3 origin = null;
        Vector3 dirA = null;
        Vector3 dirB = null;
        Vector3 dirC = null;
        Account altFrame = getTransform();
        FaceAnalyzer frame = frameAt(1);
        if (frame != null) {
            origin = altFrame.transformPoint(frame.getOriginF(), true);
            Vector32 axisA = frame.getAxisXF();
            Vector32 axisB = frame.getAxisYF();
            Vector32 axisC = frame.getAxisZF();
            dirA = altFrame.transformVector(axisA, true);
            dirB = altFrame.transformVector(axisB, true);
            dirC = altFrame.transformVector(axisC, true);
            ReportWriter.putFormatted(GeometryAttribute.CENTER_X, Double.valueOf(origin.x), values);
            ReportWriter.putFormatted(GeometryAttribute.CENTER_Y, Double.valueOf(origin.y), values);
            ReportWriter.putFormatted(GeometryAttribute.CENTER_Z, Double.valueOf(origin.z), values);
            ReportWriter.putFormatted(GeometryAttribute.LENGTH_U, Double.valueOf(this.lengthU), values);
            ReportWriter.putFormatted(GeometryAttribute.LENGTH_V, Double.valueOf(this.lengthV), values);
            ReportWriter.putFormatted(GeometryAttribute.DIR_X_X, Double.valueOf(dirA.x), values);
            ReportWriter.putFormatted(GeometryAttribute.DIR_X_Y, Double.valueOf(dirA.y), values);
            ReportWriter.putFormatted(GeometryAttribute.DIR_X_Z, Double.valueOf(dirA.z), values);
            ReportWriter.putFormatted(GeometryAttribute.DIR_Y_X, Double.valueOf(dirB.x), values);
            ReportWriter.putFormatted(GeometryAttribute.DIR_Y_Y, Double.valueOf(dirB.y), values);
            ReportWriter.putFormatted(GeometryAttribute.DIR_Y_Z, Double.valueOf(dirB.z), values);
            ReportWriter.putFormatted(GeometryAttribute.DIR_Z_X, Double.valueOf(dirC.x), values);
            ReportWriter.putFormatted(GeometryAttribute.DIR_Z_Y, Double.valueOf(dirC.y), values);
            ReportWriter.putFormatted(GeometryAttribute.DIR_Z_Z, Double.valueOf(dirC.z), values);
        }
        return values;
    }

    @Override
    public String getOrientation() {
        Vector3 normal = getNormal();
        if (normal == null) {
            return "";
        }
        return normal.y > 0.9999d ? STRINGS[103] : normal.y < -0.9999d ? STRINGS[64] : STRINGS[65];
    }

    @Override
    public Stream<ItemType> getFieldIds() {
        return Stream.concat(super.getFieldIds(), Stream.of(GeometryAttribute.values()));
    }

    @Override
    public Object getAttribute(ItemType key) {
        GeometryAttribute attrib = key.unwrap(GeometryAttribute.class);
        if (attrib == null) {
            return super.getAttribute(key);
        }
        switch (attrib) {
            case CENTER_X:
            case CENTER_Y:
            case CENTER_Z:
            case LENGTH_U:
            case LENGTH_V:
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
                break;
        }
        Log.logger.error(STRINGS[115] + getClass().getSimpleName() + STRINGS[113] + key + "");
        return null;
    }

    @Override
    public boolean setAttribute(ItemType key, Object value, boolean first) {
        GeometryAttribute attrib = key.unwrap(GeometryAttribute.class);
        if (attrib == null) {
            return super.setAttribute(key, value, first);
        }
        switch (attrib) {
            case CENTER_X:
            case CENTER_Y:
            case CENTER_Z:
            case LENGTH_U:
            case LENGTH_V:
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
                break;
        }
        Log.logger.error(STRINGS[9] + getClass().getSimpleName() + STRINGS[93] + key + "");
        return false;
    }

    public Mesh createSurfaceMesh(boolean justBounds, boolean colorFill, double colorFillAlpha, int segsArg, double depthArg, boolean closed, boolean intersectPlane) {
        List<Point32> pp = getPoints() != null ? getPoints() : getCorners();
        return ShapeState.fromPoints(pp, null);
    }

    public Mesh createMesh() {
        FaceAnalyzer frame = isImageReady() ? frameAt(0) : getReferencePlane();
        String str = getField(STRINGS[111]);
        switch (str.hashCode()) {
            case 2223296:
                if (str.equals(STRINGS[22])) {
                    return ShapeState.rectangular(frame, getLengthU(), getLengthI());
                }
            default:
                List<FaceAnalyzer> frames = new ArrayList<>();
                frames.add(frame);
                List<Double> radii = new ArrayList<>();
                radii.add(Double.valueOf(getLengthU() / 2.0d));
                return ShapeState.circular(frames, radii, 32, true);
        }
    }

    public Mesh createConnectedMesh() {
        Node4 peer = RenderSettings.findPeer(this);
        if (!(peer instanceof PlanarShape)) {
            return null;
        }
        PlanarShape fiber = (PlanarShape) peer;
        FaceAnalyzer frame1 = new FaceAnalyzer(this.face != null ? this.face : this.referenceFrame);
        FaceAnalyzer frame2 = new FaceAnalyzer(fiber.face != null ? fiber.face : fiber.referenceFrame);
        frame2.invert();
        String str = getField(STRINGS[111]);
        switch (str.hashCode()) {
            case 2223296:
                if (str.equals(STRINGS[22])) {
                    return ShapeState.rectangular(frame1, getLengthU(), getLengthI(), frame2, fiber.getLengthU(), fiber.getLengthI(), false);
                }
            default:
                List<FaceAnalyzer> frames = new ArrayList<>();
                frames.add(frame1);
                frames.add(frame2);
                List<Double> radii = new ArrayList<>();
                radii.add(Double.valueOf(getLengthU() / 2.0d));
                radii.add(Double.valueOf(fiber.getLengthU() / 2.0d));
                return ShapeState.circular(frames, radii, 32, false);
        }
    }

    public double getLengthU() {
        return !this.placed ? this.frameWidth : this.lengthU;
    }

    public double getLengthI() {
        return !this.placed ? this.frameHeight : this.lengthV;
    }

    @Override
    public List<Pair<String, String>> getProperties(String ctxId) {
        Node4 peer = RenderSettings.findPeer(this);
        getKind();
        List list = new ArrayList();
        list.add(new Pair(STRINGS[59], getTypeName()));
        list.add(new Pair(STRINGS[111], getField(STRINGS[111])));
        list.add(new Pair(STRINGS[75], getField(STRINGS[75])));
        list.add(new Pair(STRINGS[34], getNotes()));
        String len = ((int) (1000.0d * this.frameDepth)) + "" + ((int) (1000.0d * this.frameWidth));
        list.add(new Pair(STRINGS[35], len));
        String angle = getField(STRINGS[10]);
        if ((!this.placed && ctxId.equals("")) || (peer != null && !peer.isImageReady() && ctxId.equals(STRINGS[88]))) {
            angle = "";
        }
        list.add(new Pair(STRINGS[131], angle));
        switch (ctxId.hashCode()) {
            case 80:
                if (ctxId.equals("")) {
                    list.add(new Pair(STRINGS[101], getName()));
                    list.add(new Pair(STRINGS[102], getField(STRINGS[24])));
                    list.add(new Pair(STRINGS[76], getField(STRINGS[120])));
                    list.add(new Pair(STRINGS[14], getField(STRINGS[114])));
                    list.add(new Pair(STRINGS[140], getField(STRINGS[2])));
                    list.add(new Pair(STRINGS[3], getField(STRINGS[92])));
                    list.add(new Pair(STRINGS[112], getField(STRINGS[126])));
                }
                return list;
            case 2622:
                if (ctxId.equals(STRINGS[62])) {
                    list.add(new Pair(STRINGS[15], peer != null ? peer.getName() : ""));
                    list.add(new Pair(STRINGS[135], peer != null ? peer.getField(STRINGS[60]) : ""));
                    list.add(new Pair(STRINGS[28], peer != null ? peer.getField(STRINGS[91]) : ""));
                    list.add(new Pair(STRINGS[94], peer != null ? peer.getField(STRINGS[99]) : ""));
                    list.add(new Pair(STRINGS[106], peer != null ? peer.getField(STRINGS[74]) : ""));
                    list.add(new Pair(STRINGS[19], peer != null ? peer.getField(STRINGS[132]) : ""));
                    list.add(new Pair(STRINGS[53], peer != null ? peer.getField(STRINGS[20]) : ""));
                }
                return list;
            case 2044322:
                if (!ctxId.equals(STRINGS[52])) {
                    return list;
                }
                break;
            default:
                return list;
        }
        if (RenderSettings.isEnabled(STRINGS[95], this) || RenderSettings.isEnabled(STRINGS[47], this)) {
            list.add(new Pair(STRINGS[15], getFullName()));
            if (RenderSettings.isEnabled(STRINGS[110], this)) {
                list.add(new Pair(STRINGS[39], getField(STRINGS[90])));
            }
            if (RenderSettings.isEnabled(STRINGS[83], this)) {
                list.add(new Pair(STRINGS[133], getField(STRINGS[128])));
            }
        }
        return list;
    }

    @Override
    public SampleBuffer pickAt(Point3 origin, Vector3 direction) {
        if (!isActive()) {
            return null;
        }
        SampleBuffer hit = null;
        if (this.surface != null) {
            hit = this.surface.intersectRay(origin, direction);
        }
        return hit;
    }
}
