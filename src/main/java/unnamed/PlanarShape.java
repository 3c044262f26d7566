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
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 89;
        boolean lastBlock = false;
        while (true) {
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
    public List<Point32> getOutlinePoints() {
        return this.outlinePoints;
    }

    @Override
    public List<Point32> getInnerPoints() {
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
    public void updateGeometry(MultiValueStore model) {
        super.updateGeometry(model);
        if (this.attributes == null) {
            return;
        }
        this.surface = null;
        Point3 lowerSnap = this.baseFrame.toGlobal(0.0d, 0.0d, -this.nominalDepth);
        Point3 upperSnap = this.baseFrame.toGlobal(0.0d, 0.0d, 0.0d);
        String str = getProperty(STRINGS[111]);
        switch (str.hashCode()) {
            case 2223296:
                if (str.equals(STRINGS[22])) {
                    Brush box = new Brush(null, getTransforms());
                    this.surface = box;
                    box.setBounds(this.baseFrame, (-this.nominalWidth) / 2.0d, (-this.nominalHeight) / 2.0d, -this.nominalDepth, this.nominalWidth / 2.0d, this.nominalHeight / 2.0d, 0.0d);
                    box.setVisibleFaces(new boolean[]{true, true, false, true, false, true});
                    box.setValid(true);
                    this.outlinePoints = this.baseFrame.rectangle(0.0d, 0.0d, 0.0d, this.nominalWidth, this.nominalHeight);
                    this.outlineShape = new Plane3(this.outlinePoints.get(0), this.outlinePoints.get(1), this.outlinePoints.get(2));
                    break;
                }
            default:
                GeometryMarker marker = new GeometryMarker(null, getTransforms());
                this.surface = marker;
                marker.setAxis(lowerSnap, upperSnap, 0.5d * this.nominalWidth);
                marker.setVisibleCaps(new boolean[2]);
                marker.recalcShape();
                marker.setValid(true);
                this.outlinePoints = Arrays.asList(Circles.polygon(this.baseFrame, 0.5d * this.nominalWidth, 32));
                this.outlineShape = new PolygonSurface(this.outlinePoints, false);
                break;
        }
        if (this.surface != null) {
            this.surface.setMaterial(STRINGS[78], false);
            this.surface.setColor(Color.YELLOW, false, false);
            this.surface.setCaption(STRINGS[56]);
        }
        String name = (String) this.attributes.get(STRINGS[11]);
        if (getDisplayName() == null || getDisplayName().isEmpty()) {
            setName(name, false);
        }
        this.cachedName = name;
    }

    @Override
    public PropertyStore buildProperties() {
        PropertyStore values = new PropertyStore();
        addGeometryProperties(values, -1, getBaseKind(), this.baseFrame, this.nominalWidth, this.nominalHeight, this.fittedFrame, getTransforms());
        Node4 peerFiber = RenderSettings.findPeer(this);
        FaceAnalyzer peerFrame = peerFiber != null ? peerFiber.getFrameAt(1) : null;
        if (peerFrame != null && this.fittedFrame != null) {
            Point3 pos1 = isMirrored() ? this.fittedFrame.getOrigin() : peerFrame.getOrigin();
            Point3 pos2 = isMirrored() ? peerFrame.getOrigin() : this.fittedFrame.getOrigin();
            FaceAnalyzer frame = isMirrored() ? this.baseFrame : peerFiber.baseFrame;
            Vector3 delta = Geometry2.difference(pos1, pos2);
            Vector3 relative = frame.toLocal(delta.x, delta.y, delta.z);
            double width = Math.abs(relative.x);
            double height = Math.abs(relative.y);
            values.put(NameParser.create(STRINGS[110], -1, -1, false, false, false, false, false), Double.valueOf(width));
            values.put(NameParser.create(STRINGS[83], -1, -1, false, false, false, false, false), Double.valueOf(height));
        }
        return values;
    }

    @Override
    public double getMaxHeight() {
        if (this.fittedFrame == null || this.baseFrame == null) {
            return 0.0d;
        }
        Node4 peerFiber = RenderSettings.findPeer(this);
        if (peerFiber == null) {
            return 0.0d;
        }
        FaceAnalyzer peerFrame = peerFiber != null ? peerFiber.getFrameAt(1) : null;
        if (peerFrame == null) {
            return 0.0d;
        }
        Point3 pos1 = isMirrored() ? this.fittedFrame.getOrigin() : peerFrame.getOrigin();
        Point3 pos2 = isMirrored() ? peerFrame.getOrigin() : this.fittedFrame.getOrigin();
        FaceAnalyzer frame = isMirrored() ? this.baseFrame : peerFiber.baseFrame;
        Vector3 delta = Geometry2.difference(pos1, pos2);
        double height = Math.abs(frame.toLocal(delta.x, delta.y, delta.z).z);
        return Math.min(RenderSettings.heightScale * height, RenderSettings.maxHeight);
    }

    @Override
    public boolean isAllowed(MeasureOverlay overlay, Node5 node) {
        if (isLocked()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean applyDrag(MeasureOverlay overlay, Node5 node, Probe probe, int dx, int dy, Point3 oldPoint, boolean isFirst, Candidate2 drag) {
        boolean result = false;
        FrameBuilder primary = new FrameBuilder(node);
        int dimension = primary.primaryIndex;
        FaceAnalyzer snapFrame = primary.hasSource() ? primary.computeFrame(this) : this.fittedFrame;
        TransformedSegment seg = new TransformedSegment(node, new AngularPoint(dx, dy), new AngularPoint(probe.x, probe.y), getTransforms());
        Point3 startPoint = seg.getEndSegment();
        Point3 endPoint = seg.getStartSegment();
        switch (dimension) {
            case 2:
                String str = getProperty(STRINGS[111]);
                switch (str.hashCode()) {
                    case 2223296:
                        if (str.equals(STRINGS[22])) {
                            result = dragSegment(overlay, snapFrame, startPoint, endPoint, false);
                        }
                        break;
                }
                break;
            default:
                String str2 = getProperty(STRINGS[111]);
                switch (str2.hashCode()) {
                    case 2223296:
                        if (str2.equals(STRINGS[22])) {
                            result = dragSegment(overlay, snapFrame, startPoint, endPoint, overlay.keyState != null && overlay.keyState.shiftDown);
                            break;
                        }
                        result = dragSegment(overlay, snapFrame, startPoint, endPoint);
                        break;
                    default:
                        result = dragSegment(overlay, snapFrame, startPoint, endPoint);
                        break;
                }
                break;
        }
        if (result) {
            markModified();
            fireChanged();
            recalcShape();
        }
        return result;
    }

    @Override
    public Defaults2[] getHandles(Node5 node) {
        return HandleSet.EMPTY;
    }

    @Override
    public void recalcShape() {
        super.recalcShape();
        this.fittedFrame = null;
        this.innerPoints = null;
        if (this.points == null || !this.fitted) {
            return;
        }
        Point32 center = null;
        String str = getProperty(STRINGS[111]);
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
        this.fittedFrame = new FaceAnalyzer();
        this.fittedFrame.setOrigin((Tuple3f) center);
        Vector3 normal = MathUtil.normalOf(this.points);
        Vector3 v0 = Geometry2.projectOntoPlane(this.baseFrame.getAxisX(), normal, false);
        v0.normalize();
        Vector3 v1 = Geometry2.projectOntoPlane(this.baseFrame.getAxisY(), normal, false);
        v1.normalize();
        this.fittedFrame.setAxes(v0, v1, false, false);
        String str2 = getProperty(STRINGS[111]);
        switch (str2.hashCode()) {
            case 2223296:
                if (str2.equals(STRINGS[22])) {
                    this.innerPoints = this.points;
                    break;
                }
            default:
                this.innerPoints = Arrays.asList(Circles.polygon(this.fittedFrame, getLengthU() / 2.0d, 32));
                break;
        }
        this.pickMargin = MARGIN_RATIO * ((float) Math.max(this.lengthU, this.lengthV));
        updateBounds();
    }

    @Override
    public Item getSurface() {
        return this.surface;
    }

    @Override
    public void addToScene(BranchGroup root, Node5 node, RenderPass scene) {
        int useStyle = getStyleIndex(true);
        String colorName = getColorName(node.getColorKey());
        FrameBuilder primary = new FrameBuilder(node);
        if (primary.hasSource()) {
            addOutline(root, getInnerPoints(), getOutlinePoints(), this.baseFrame, node, RenderSettings.showSurfaces, false, false, true, getLineStyle(), "", true, isSelected(), getHighlightMode(), useStyle, getViewScale(), -1);
            addLabels(root, node);
            return;
        }
        String state = useStyle == 1 ? STRINGS[127] : useStyle == 0 ? STRINGS[58] : STRINGS[37];
        Color c = SceneStyles.toColor(Node5.resolveStyle(Highlight.UNSELECTED, state, null, node));
        if (RenderSettings.showSurfaces && this.surface != null) {
            SceneNode surfaceNode = this.surface.createSceneNode(node, this).node;
            if (surfaceNode != null) {
                root.addChild(surfaceNode);
            }
            Conversions.addPolyline(root, getOutlinePoints(), c, STRINGS[45], true, false, 0.0f, false, node, isSelected(), getHighlightMode(), colorName);
            double arrowLength = 0.3d * Math.min(getSizeU(), getSizeV());
            addAxis(root, node, this.baseFrame, arrowLength, 1, STRINGS[119], getViewScale(), isSelected(), getHighlightMode(), colorName);
        }
        if (this.fitted && getInnerPoints() != null && getInnerPoints().size() >= 3) {
            Conversions.addPolyline(root, getInnerPoints(), c, state, true, false, 0.0f, false, node, isSelected(), getHighlightMode(), colorName);
        }
        addLabels(root, node);
    }

    @Override
    public void drawOverlay(Node5 node, Graphics2D g2) {
        Color numColor = Node5.resolveColor(Highlight.SELECTED_VERTEX, "", getViewScale(), null, node);
        List<Point3> pts = toDisplayPoints(this.points);
        if (!CollectionUtil.isEmpty((Collection<?>) pts) && this.baseFrame != null && getVisibleCount() > 1) {
            FrameBuilder primary = new FrameBuilder(node);
            if (primary.hasSource() || isSelected()) {
                for (int i = 0; i < pts.size(); i++) {
                    int size = i != getSelectedIndex() ? 6 : 12;
                    Composite comp = i != getSelectedIndex() ? SceneStyles.halfTransparentComposite : SceneStyles.faintComposite;
                    Painter.drawVertex(pts.get(i), size, node, g2, getViewScale(), numColor, true, true, comp, false);
                }
            }
            drawLabels(node, g2);
            return;
        }
        drawLabels(node, g2);
    }

    @Override
    public List<String> getDescriptionLines() {
        return super.getDescriptionLines();
    }

    @Override
    public void loadFrom(List<String> lines, Catalog context) {
        super.loadFrom(lines, context);
        updateGeometry(null);
        recalcShape();
        refresh();
    }

    @Override
    public int getTypeId() {
        return TYPE_CODE;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        FaceAnalyzer shapeFrame = this.fitted ? this.fittedFrame : this.baseFrame;
        double val = Double.POSITIVE_INFINITY;
        String str = getProperty(STRINGS[111]);
        switch (str.hashCode()) {
            case 2223296:
                if (str.equals(STRINGS[22])) {
                    Surface shape = (!this.fitted || this.fittedSurface == null) ? this.outlineShape : this.fittedSurface;
                    if (shape != null && shape.isDefined()) {
                        val = shape.distanceTo(x, y, z);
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
    public Block createBoundingBox() {
        Block bounds = new Block();
        if (this.surface != null) {
            bounds.include(this.surface.createBoundingBox());
        }
        if (!CollectionUtil.isEmpty((Collection<?>) getInnerPoints())) {
            bounds.include(PlaneTest.boundsOf(getInnerPoints()));
        }
        return bounds;
    }

    @Override
    public List<Point3> getSnapPoints(Point3 probe) {
        return null;
    }

    @Override
    public String getDisplayName() {
        return CollectionUtil.isEmpty((Collection<?>) this.names) ? this.cachedName != null ? this.cachedName : "" : this.names.get(0);
    }

    @Override
    public int getPriority() {
        int p = getPriorityOf(NameParser.parse(STRINGS[33]));
        if (p != 1) {
            return p;
        }
        int p2 = getPriorityOf(NameParser.parse(STRINGS[66]));
        if (p2 != 1) {
            return p2;
        }
        int p3 = getPriorityOf(NameParser.parse(STRINGS[89]));
        if (p3 != 1) {
            return p3;
        }
        int p4 = getPriorityOf(NameParser.parse(STRINGS[70]));
        if (p4 != 1) {
            return p4;
        }
        int p5 = getPriorityOf(NameParser.parse(STRINGS[26]));
        if (p5 != 1) {
            return p5;
        }
        int p6 = getPriorityOf(NameParser.parse(STRINGS[48]));
        if (p6 != 1) {
            return p6;
        }
        int p7 = getPriorityOf(NameParser.parse(STRINGS[16]));
        if (p7 != 1) {
            return p7;
        }
        return 1;
    }

    @Override
    public String getLabel() {
        return super.getLabel();
    }

    @Override
    @Deprecated
    public String getKind() {
        String role = getProperty(STRINGS[17]);
        if (role != null && STRINGS[67].equalsIgnoreCase(role)) {
            return STRINGS[69];
        }
        String state = getProperty(STRINGS[111]);
        if (STRINGS[122].equalsIgnoreCase(state)) {
            return STRINGS[122];
        }
        if (STRINGS[22].equalsIgnoreCase(state)) {
            return STRINGS[22];
        }
        return getBaseKind();
    }

    @Override
    public Date getCreatedDate() {
        if (isBuilt() && isMirrored()) {
            return new Date();
        }
        return null;
    }

    @Override
    public Date getModifiedDate() {
        if (isBuilt() && !isMirrored()) {
            return new Date();
        }
        return null;
    }

    public boolean isMirrored() {
        return getIdentifier().endsWith(STRINGS[6]);
    }

    @Override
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

    @Override
    public String getFullName() {
        Node4 peerFiber = RenderSettings.findPeer(this);
        return joinStrings(getShortName(), peerFiber != null ? peerFiber.getShortName() : null, isMirrored(), STRINGS[7]);
    }

    @Override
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

    @Override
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
    public String getIconName() {
        return STRINGS[49];
    }

    @Override
    @Exported
    public String getStatusText() {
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
    public PropertyStore writeProperties(String forType, PropertyStore parent) {
        if (this.baseFrame == null) {
            return null;
        }
        PropertyStore result = super.writeProperties(forType, parent);
        ShapeOptions options = (ShapeOptions) result.get(STRINGS[55]);
        options.locked = true;
        Path mediaPath = Paths.get(Viewer3DPanel.getInstance().getMediaDirectory(), Long.toString(getId()));
        options.filePath = mediaPath;
        options.label = STRINGS[71];
        options.sourcePath = mediaPath;
        FaceAnalyzer newFrame = new FaceAnalyzer(this.baseFrame);
        newFrame.setOrigin((Tuple3d) this.baseFrame.toGlobal(0.0d, 0.0d, (-0.5d) * this.nominalDepth));
        options.setFrame(newFrame);
        options.setFrame(newFrame, getTransforms());
        options.setLineColor(RenderSettings.lineColor);
        options.setFillColor(RenderSettings.fillColor);
        options.setEdgeColor(RenderSettings.edgeColor);
        options.setBackgroundColor(RenderSettings.backgroundColor);
        options.enabled = true;
        options.useTextures = usesTextures() ? RenderSettings.exportTextures : false;
        options.mode = RenderSettings.exportMode;
        options.depth = RenderSettings.exportDepth;
        options.offset = RenderSettings.exportOffset;
        options.renderMode = 2;
        return result;
    }

    @Override
    public boolean rebuildShape() {
        if (this.baseFrame == null) {
            return false;
        }
        FaceAnalyzer ref = getReferenceFrame();
        if (ref == null) {
            return false;
        }
        String str = getProperty(STRINGS[142]);
        switch (str.hashCode()) {
            case 2223296:
                if (str.equals(STRINGS[139])) {
                    this.points = ref.rectangle(0.0d, 0.0d, 0.0d, this.nominalWidth, this.nominalHeight);
                    break;
                }
            default:
                // three points 120 degrees apart on the circle
                double radius = 0.5d * this.nominalWidth;
                this.points = new ArrayList();
                this.points.add(new Point32(ref.toGlobal(radius * Math.cos(0.0d), radius * Math.sin(0.0d), 0.0d)));
                this.points.add(new Point32(ref.toGlobal(radius * Math.cos(2.0943951023931953d), radius * Math.sin(2.0943951023931953d), 0.0d)));
                this.points.add(new Point32(ref.toGlobal(radius * Math.cos(4.1887902047863905d), radius * Math.sin(4.1887902047863905d), 0.0d)));
                break;
        }
        this.fitted = true;
        recalcShape();
        buildFromImage();
        recalcShape();
        this.fittedRevision = this.revision;
        this.fitted = true;
        setValid(true);
        return true;
    }

    @Override
    public boolean buildFromImage() {
        if (!isBuilt() || this.fittedFrame == null) {
            return false;
        }
        Candidate3 imageRef = getImageSource();
        if (imageRef == null) {
            return false;
        }
        FaceAnalyzer ref = getReferenceFrame();
        BufferedImage image = null;
        String imagePath = imageRef.description;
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
        String str = getProperty(STRINGS[111]);
        List probeSamples;
        switch (str.hashCode()) {
            case 2223296:
                if (str.equals(STRINGS[22])) {
                    AngularPoint bounds = new AngularPoint(this.nominalWidth + (2.0d * RenderSettings.margin), this.nominalHeight + (2.0d * RenderSettings.margin));
                    probeSamples = Renderer.sampleEdges(image, radPerPixel, ref, RenderSettings.threshold, null, bounds, null);
                    break;
                }
            default:
                double radius = (0.5d * this.nominalWidth) + RenderSettings.margin;
                probeSamples = Renderer.sampleEdges(image, radPerPixel, ref, RenderSettings.threshold, null, radius, 0.0d);
                break;
        }
        if (CollectionUtil.isEmpty((Collection<?>) probeSamples)) {
            return false;
        }
        FitResult fit = FitResult.fit(probeSamples, Config3.fitTolerance, true);
        if (fit.error > 1.0E-5d || fit.normal == null) {
            return false;
        }
        List<Point32> newPoints = new ArrayList<>();
        Iterator<Point32> it = this.points.iterator();
        while (it.hasNext()) {
            Point32 point = it.next();
            Point3 frozen = Geometry2.intersectPlane(fit.center, fit.normal, point, fit.normal);
            if (frozen == null) {
                return false;
            }
            newPoints.add(new Point32(frozen));
        }
        this.points = newPoints;
        recalcShape();
        this.fittedRevision = this.revision;
        this.fitted = true;
        setValid(true);
        fireChanged();
        return true;
    }

    @Override
    public int findNearestIndex(int mx, int my, Node5 node, Point3 point, double threshold) {
        if (CollectionUtil.isEmpty((Collection<?>) this.points)) {
            return -1;
        }
        return NearestFinder.findNearest(mx, my, toDisplayPoints(this.points), null, node, threshold);
    }

    @Override
    public PropertyStore copyPoints() {
        PropertyStore values = super.copyPoints();
        List<Point32> copiedPoints = new ArrayList<>(this.points.size());
        Iterator<Point32> it = this.points.iterator();
        while (it.hasNext()) {
            Point32 v = it.next();
            copiedPoints.add(new Point32(v));
        }
        values.put(STRINGS[54], copiedPoints);
        DimensionInfo dim = getDimensionInfo();
        if (dim != null) {
            values.put(STRINGS[32], Integer.valueOf(toDisplayIndex(dim.getIndex())));
        }
        return values;
    }

    @Override
    public void applyImport(ImportSource source, Transform t) {
        if (t == null || source == null) {
            return;
        }
        ArrayList<Point3> sourcePoints = (ArrayList) source.get(STRINGS[63]);
        if (sourcePoints == null) {
            return;
        }
        int dimension = source.getInt(STRINGS[29], -1);
        Probe probe = source.getProbe();
        if (source.getSource() == null) {
            return;
        }
        if (PolylineShape.applyTransform(sourcePoints, t, dimension, -1, !probe.snapped, null, this.points)) {
            fireChanged();
            recalcShape();
            markModified();
        }
    }

    @Override
    public boolean hasFrame() {
        return this.baseFrame != null;
    }

    @Override
    public FaceAnalyzer getBaseFrame() {
        return this.baseFrame;
    }

    @Override
    public boolean readFrom(DataInputStream in, String parent, String version) {
        super.readFrom(in, parent, version);
        String format = parent != null ? parent : STRINGS[123];
        format.trim().toLowerCase();
        try {
            updateGeometry(null);
            recalcShape();
            refresh();
            return true;
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    @Override
    public Map<ItemType, String> getDimensionLabels() {
        Map<ItemType, String> values = super.getDimensionLabels();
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
    public Map<ItemType, String> getDimensionValues() {
        Map<ItemType, String> values = super.getDimensionValues();
        Point3 origin = null;
        Vector3 dirA = null;
        Vector3 dirB = null;
        Vector3 dirC = null;
        Transforms altFrame = getTransforms();
        FaceAnalyzer frame = getFrameAt(1);
        if (frame != null) {
            origin = altFrame.toDisplay(frame.getCenter(), true);
            Vector32 axisA = frame.getAxisX();
            Vector32 axisB = frame.getAxisY();
            Vector32 axisC = frame.getAxisZ();
            dirA = altFrame.toDisplay(axisA, true);
            dirB = altFrame.toDisplay(axisB, true);
            dirC = altFrame.toDisplay(axisC, true);
            ReportWriter.putFormatted(BaseAttribute.CENTER_X, Double.valueOf(origin.x), values);
            ReportWriter.putFormatted(BaseAttribute.CENTER_Y, Double.valueOf(origin.y), values);
            ReportWriter.putFormatted(BaseAttribute.CENTER_Z, Double.valueOf(origin.z), values);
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
    public String getOrientationName() {
        Vector3 normal = getNormal();
        if (normal == null) {
            return "";
        }
        return normal.y > 0.9999d ? STRINGS[103] : normal.y < -0.9999d ? STRINGS[64] : STRINGS[65];
    }

    @Override
    public Stream<ItemType> getAttributeKeys() {
        return Stream.concat(super.getAttributeKeys(), Stream.of(GeometryAttribute.values()));
    }

    @Override
    public Object getAttribute(ItemType key) {
        GeometryAttribute attrib = key.as(GeometryAttribute.class);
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
        GeometryAttribute attrib = key.as(GeometryAttribute.class);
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

    @Override
    public Mesh createSurfaceMesh(boolean justBounds, boolean colorFill, double colorFillAlpha, int segsArg, double depthArg, boolean closed, boolean intersectPlane) {
        List<Point32> pp = getInnerPoints() != null ? getInnerPoints() : getOutlinePoints();
        return ShapeState.fromPoints(pp, null);
    }

    public Mesh createMesh() {
        FaceAnalyzer frame = isBuilt() ? getFrameAt(0) : getDefaultFrame();
        String str = getProperty(STRINGS[111]);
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
        FaceAnalyzer frame1 = new FaceAnalyzer(this.fittedFrame != null ? this.fittedFrame : this.baseFrame);
        FaceAnalyzer frame2 = new FaceAnalyzer(fiber.fittedFrame != null ? fiber.fittedFrame : fiber.baseFrame);
        frame2.invert();
        String str = getProperty(STRINGS[111]);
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
        return !this.fitted ? this.nominalWidth : this.lengthU;
    }

    public double getLengthI() {
        return !this.fitted ? this.nominalHeight : this.lengthV;
    }

    @Override
    public List<Pair<String, String>> getDetails(String ctxId) {
        Node4 peer = RenderSettings.findPeer(this);
        getKind();
        List list = new ArrayList();
        list.add(new Pair(STRINGS[59], getTypeLabel()));
        list.add(new Pair(STRINGS[111], getProperty(STRINGS[111])));
        list.add(new Pair(STRINGS[75], getProperty(STRINGS[75])));
        list.add(new Pair(STRINGS[34], getNotes()));
        String len = ((int) (1000.0d * this.nominalDepth)) + "" + ((int) (1000.0d * this.nominalWidth));
        list.add(new Pair(STRINGS[35], len));
        String angle = getFormattedProperty(STRINGS[10]);
        if ((!this.fitted && ctxId.equals("")) || (peer != null && !peer.isBuilt() && ctxId.equals(STRINGS[88]))) {
            angle = "";
        }
        list.add(new Pair(STRINGS[131], angle));
        switch (ctxId.hashCode()) {
            case 80:
                if (ctxId.equals("")) {
                    list.add(new Pair(STRINGS[101], getShortName()));
                    list.add(new Pair(STRINGS[102], getFormattedProperty(STRINGS[24])));
                    list.add(new Pair(STRINGS[76], getFormattedProperty(STRINGS[120])));
                    list.add(new Pair(STRINGS[14], getFormattedProperty(STRINGS[114])));
                    list.add(new Pair(STRINGS[140], getFormattedProperty(STRINGS[2])));
                    list.add(new Pair(STRINGS[3], getFormattedProperty(STRINGS[92])));
                    list.add(new Pair(STRINGS[112], getFormattedProperty(STRINGS[126])));
                }
                return list;
            case 2622:
                if (ctxId.equals(STRINGS[62])) {
                    list.add(new Pair(STRINGS[15], peer != null ? peer.getShortName() : ""));
                    list.add(new Pair(STRINGS[135], peer != null ? peer.getFormattedProperty(STRINGS[60]) : ""));
                    list.add(new Pair(STRINGS[28], peer != null ? peer.getFormattedProperty(STRINGS[91]) : ""));
                    list.add(new Pair(STRINGS[94], peer != null ? peer.getFormattedProperty(STRINGS[99]) : ""));
                    list.add(new Pair(STRINGS[106], peer != null ? peer.getFormattedProperty(STRINGS[74]) : ""));
                    list.add(new Pair(STRINGS[19], peer != null ? peer.getFormattedProperty(STRINGS[132]) : ""));
                    list.add(new Pair(STRINGS[53], peer != null ? peer.getFormattedProperty(STRINGS[20]) : ""));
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
                list.add(new Pair(STRINGS[39], getFormattedProperty(STRINGS[90])));
            }
            if (RenderSettings.isEnabled(STRINGS[83], this)) {
                list.add(new Pair(STRINGS[133], getFormattedProperty(STRINGS[128])));
            }
        }
        return list;
    }

    @Override
    public RayHit pick(Point3 origin, Vector3 direction) {
        if (!isPickable()) {
            return null;
        }
        RayHit hit = null;
        if (this.surface != null) {
            hit = this.surface.pick(origin, direction);
        }
        return hit;
    }
}
