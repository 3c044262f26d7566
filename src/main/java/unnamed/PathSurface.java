/*
 * Models a four-cornered planar element tied to a reference frame. Before placement it is
 * represented by corners sampled from that frame and a plane through them; after placement it is
 * represented by four edited points. Placement comes from fitToSurface or fitFromPlane, which pick
 * the rotation of freshly sampled corners closest to the stored ones, or from createFromImage,
 * which fits the points to a raster read from disk. rebuildGeometry runs after point changes and
 * derives the face frame, the offset and base copies and the selection margin that rendering,
 * overlay drawing and bounds use. parsePoints separately rebuilds four measured points and their
 * edge lengths from metadata, which getStatus compares with the frame size.
 */
package unnamed;

import annotations.Exported;
import annotations.NonNull;

import geometry.AngularPoint;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;
import geometry.Vector32;

import mesh.MeshMode;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;

/**
 * A four-cornered surface placed on a reference frame. It can be fitted to a
 * plane or to a raster image.
 */

public class PathSurface extends Node4 {

	/**
	 * Returned by getTypeId as the identifier of this element type.
	 */
	public static final int TYPE_ID = 3501;

	/**
	 * Fraction of the largest local extent of the points that rebuildGeometry uses as the
	 * selection margin.
	 */
	private static final float ZOOM_MARGIN = 0.15f;

	/**
	 * Reset to true on each loadParams call and cleared only when the loop parameter carries a
	 * non-blank value; saved and restored as a boolean right after subdivisions.
	 */
	private boolean closedLoop = true;
	/**
	 * Multiplies the offset in rebuildGeometry and is passed on to shape building; both fitting
	 * methods reset it to 1, and loadParams may set it from either of two parameters.
	 */
	private int subdivisions = 1;
	// base points moved along the surface normal by the offset
	private List<Point32> offsetPoints = new ArrayList<Point32>();
	/**
	 * Coordinates of the four points as they stood at the last rebuildGeometry.
	 */
	private List<Point32> basePoints = new ArrayList<Point32>();
	/**
	 * Four corners sampled from the reference frame in initRenderers; null until a reference frame
	 * exists, and fitting stops early unless exactly four are present.
	 */
	private List<Point32> corners = null;

	/**
	 * Surface spanned by the corners, used for picking while the element is
	 * not yet placed.
	 */
	private Surface surface;

	/**
	 * Caption read from properties; getLabel falls back to it when no labels are set.
	 */
	private String caption = null;
	
	/**
	 * Edge lengths of the measured points, passed with the frame size to the size check in
	 * getStatus; both are reset to 0 on each parsePoints call.
	 */
	private double lengthA = 0;
	private double lengthB = 0;
	/**
	 * Four measured points parsed from metadata with their axes remapped; null when the element
	 * has no directional points.
	 */
	private List<Point3> rawPoints = null;
	/**
	 * Frame built from the measured points, with x along the first edge and the origin at the
	 * midpoint of the first and third points.
	 */
	private FaceAnalyzer frame = null;

	/**
	 * Table of 121 text constants used as keys, styles, labels and messages throughout the class;
	 * filled once by the static block below.
	 */
	private static final String[] STRINGS;

	// Decodes the packed string table.
	static {
		String[] table = new String[121];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk is nine characters long; each later chunk length is read from the
		// character that follows the previous chunk.
		int chunkLength = 9;
		int pos = -1;
		// Each character is XORed with this key combined with one of seven masks, chosen by the
		// character's index modulo 7.
		int key = 45;
		boolean lastPart = false;
		while (packedLength > 0) {
			pos++;
			// pos starts at -1 so that the increment lands on the first chunk; after a length
			// character, the same increment skips past it.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 52;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 38;
					break;
				case 4:
					mask = 14;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 81;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			// Results are interned and stored in order, so the table index follows the chunk
			// order.
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// The loop stops when the second packed part runs out; the first time, it switches to
			// the second part with chunk length 6 and key 27.
			if (lastPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 6;
			pos = -1;
			key = 27;
			lastPart = true;
		}
		STRINGS = table;
	}

	public PathSurface() {
		super();
	}
	
	public PathSurface(AppContext4 context, Account account) {
		super(context, account);
	}

	@Override
	public void initialize(AppContext4 context, Account account) {
		super.initialize(context, account);
	}
	
	/**
	 * Reads the caption and, when a reference frame exists, samples the four corners and builds
	 * the pick plane through the first three. Nothing changes when properties are absent;
	 * loadParams and readState call this with a null store.
	 */
	@Override
	public void initRenderers(MultiValueStore store) {
		super.initRenderers(store);
				
		if (properties == null)
			return;
				
		String caption = (String) properties.get(STRINGS[46]);
		// An existing non-empty label takes priority over the caption.
		if (getLabel() == null || getLabel().isEmpty())
			setLabel(caption, false);
		this.caption = caption;
		if (referenceFrame != null) {
			// The corners span frameWidth by frameHeight on the reference frame, starting at its
			// local origin.
			corners = referenceFrame.sampleGrid(0.0d, 0.0d, 0.0d, frameWidth, frameHeight);
			this.surface = new PlaneSurface(corners.get(0), corners.get(1),
					corners.get(2));
		}
	}
	
	/**
	 * Resets the measured lengths, points and frame, then rebuilds them from a space-separated
	 * list of at least twelve numbers in metadata. Each triple x y z becomes (-x, z, y), so "1 2
	 * 3" yields (-1, 3, 2). Splitting on single spaces means repeated spaces produce empty tokens,
	 * which Double.parseDouble rejects with NumberFormatException.
	 */
	@Override
	public void parsePoints() {
		super.parsePoints();
		lengthA = 0.0;
		lengthB = 0.0;
		rawPoints = null;
		frame = null;
		// Without directional points the fields stay cleared, and createFromImage then skips
		// realignment because rawPoints is null.
		if (!hasDirectionalPoints())
			return;
		String points = (String) metadata.get(STRINGS[97]);
		rawPoints = new ArrayList<Point3>();
		String[] numbers = points.trim().split(" ");
		
		int idx = 0;
		rawPoints.add(new Point3(-Double.parseDouble(numbers[idx].trim()),
				Double.parseDouble(numbers[idx + 2].trim()),
				Double.parseDouble(numbers[idx + 1].trim())));
		idx += 3;
		rawPoints.add(new Point3(-Double.parseDouble(numbers[idx].trim()),
				Double.parseDouble(numbers[idx + 2].trim()),
				Double.parseDouble(numbers[idx + 1].trim())));
		idx += 3;
		rawPoints.add(new Point3(-Double.parseDouble(numbers[idx].trim()),
				Double.parseDouble(numbers[idx + 2].trim()),
				Double.parseDouble(numbers[idx + 1].trim())));
		idx += 3;
		rawPoints.add(new Point3(-Double.parseDouble(numbers[idx].trim()),
				Double.parseDouble(numbers[idx + 2].trim()),
				Double.parseDouble(numbers[idx + 1].trim())));
		idx += 3;
		
		// lengthA spans points 0 to 1 and lengthB spans points 1 to 2, the two edges that meet at
		// the second point.
		lengthA = Geometry2.distance(rawPoints.get(0), rawPoints.get(1));
		lengthB = Geometry2.distance(rawPoints.get(1), rawPoints.get(2));
		frame = new FaceAnalyzer();
		Vector3 faceDir = new Vector3(
				rawPoints.get(1).x - rawPoints.get(0).x, 
				rawPoints.get(1).y - rawPoints.get(0).y, 
				rawPoints.get(1).z - rawPoints.get(0).z);
		faceDir.normalize();
		Vector3 heightDir = new Vector3(
				rawPoints.get(2).x - rawPoints.get(1).x, 
				rawPoints.get(2).y - rawPoints.get(1).y, 
				rawPoints.get(2).z - rawPoints.get(1).z);
		heightDir.normalize();
		// Right-hand rule. 
		Vector3 side = Geometry2.cross(Geometry2.cross(faceDir, heightDir), faceDir);
		// The double cross product (face × height) × face is the part of heightDir perpendicular
		// to faceDir, so the side axis is orthogonal to the face axis even when the measured edges
		// are not square.
		frame.setAxes(faceDir, side, false, false);
		// Centre between the first and the third point.
		frame.setOrigin(Geometry2.midpoint(new Point3(rawPoints.get(0)),
				new Point3(rawPoints.get(2))));
	}
	
	/**
	 * Collects render data from the frame, size, face and transform. With a face present, it adds
	 * the torsion angles of the face's width and height vectors relative to the reference frame.
	 * For the STRINGS[66] shape type with a peer of the same type, the pair data built from both
	 * frames is merged in.
	 */
	@Override
	public PropertyStore buildRenderData() {
		PropertyStore renderData = new PropertyStore();
		addRenderData(renderData, -1, getShapeType(), referenceFrame, frameWidth, frameHeight,
				face, getTransform());

		if (face != null) {

			face.getAxisXF();
			face.getAxisYF();

			// These vectors span the full width and the full height in the face frame.
			Vector3 faceDir = face.toVector(frameWidth, 0d, 0d);
			Vector3 heightDir = face.toVector(0d, frameHeight, 0d);

			double torsionAngleVert = referenceFrame.torsionAngle(faceDir.x, faceDir.y, faceDir.z);
			double torsionAngleHoriz = referenceFrame.torsionAngle(heightDir.x, heightDir.y, heightDir.z);

			renderData.put(NameParser.buildKey(STRINGS[92],
					-1, -1, false, false, false, false, false),
					Double.valueOf(torsionAngleVert));
			renderData.put(NameParser.buildKey(STRINGS[19],
					-1, -1, false, false, false, false, false),
					Double.valueOf(torsionAngleHoriz));
		}
		if (STRINGS[66].equals(getShapeType())) {
			Node4 peer = RenderSettings.findPeer(this);
			if (peer != null && peer instanceof PathSurface) {
				if (STRINGS[66].equals(peer.getShapeType())) {
					PathSurface peerGap = (PathSurface) peer;
					PropertyStore peerRenderData = PairRenderData.build(referenceFrame,
							peerGap.getBaseFrame(), face, peerGap.frameAt(1),
							frameWidth, frameHeight, peerGap.getNominalWidth(),
							peerGap.getNominalHeight(), getTransform());
					if (peerRenderData != null)
						renderData.putAll(peerRenderData);
				}
			}
		}
		return renderData;
	}
	
	/**
	 * An unmeasured element reports 1 when its measure state is 0 and -1 otherwise. A measured
	 * element reports 1 when its lengths match the frame size within RenderSettings.sizeTolerance,
	 * and 0 when they do not.
	 */
	@Override
	public int getStatus() {
		int status = -1;
		if (!isMeasured()) {
			if (getMeasureState() == 0)
				status = 1;
			else
				status = -1;
		} else {
			if (!(SizeCheck.matches(frameWidth, frameHeight, lengthA, lengthB,
					RenderSettings.sizeTolerance, null)))
				return 0;
			else
				return 1;
		}
		return status;
	}

	
	/**
	 * Resamples the four corners from the given frame at nominal size and keeps the cyclic
	 * rotation with the smallest mean squared distance to the stored corners. A square allows four
	 * rotations; a rectangle allows only shifts 0 and 2, since a quarter turn would swap width and
	 * height. If the new corners equal the stored ones shifted by one, shift 1 scores zero and
	 * point i takes sampled corner (i+1)%4.
	 */
	@Override
	public void fitToSurface(FaceAnalyzer cameraTransform, double mouseDx,
			double mouseDy) {
		int closest = 0;

		if (corners.size() != 4)
			return;
		double wZ = getNominalWidth();
		double hZ = getNominalHeight();
		
		List<Point32> screenCorners = cameraTransform.sampleGrid(0d, 0d, 0d, wZ, hZ);

		// Exact equality of the nominal sizes selects the square case.
		if (wZ == hZ) {
			// Pick the rotation of the new corners that lies closest to the
			// stored corners.
			double shifts[] = new double[4];
			for (int sh = 0; sh < 4; sh++) {
				shifts[sh] = 0.0;
				for (int i = 0; i < 4; i++) {
					double d = Geometry2.distance(
							screenCorners.get((i + sh) % 4), corners.get(i));
					shifts[sh] += d * d;
				}
				shifts[sh] /= 4;
			}
			double bestShift = shifts[0];
			for (int i = 1; i < 4; i++) {
				if (shifts[i] < bestShift) {
					bestShift = shifts[i];
					closest = i;
				}
			}
		} else {
			double shifts[] = new double[2];
			for (int sh = 0; sh < 2; sh++) {
				shifts[sh] = 0.0;
				for (int i = 0; i < 4; i++) {
					double d = Geometry2.distance(
							screenCorners.get((i + sh * 2) % 4), corners.get(i));
					shifts[sh] += d * d;
				}
				shifts[sh] /= 4;
			}
			// A tie keeps shift 0.
			if (shifts[1] < shifts[0])
				closest = 2;
		}
		// Replaces the point list with a new list instead of editing the old one in place.
		points = new ArrayList<Point32>();
		for (int i = 0; i < 4; i++)
			points.add(screenCorners.get((i + closest) % 4));
		// Fitting resets subdivisions to 1, so rebuildGeometry applies the offset only once.
		subdivisions = 1;

		rebuildGeometry();
		lastMode = mode;
		placed = true;
		setModified(true);
	}

	/**
	 * Returns the live list; it is null until a reference frame has been set.
	 */
	@Override
	public List<Point32> getCorners() {
		return corners;
	}
	
	@Override
	public List<Point32> getPoints() {
		return points;
	}

	/**
	 * Only the lock state decides; the overlay and context are not consulted.
	 */
	@Override
	public boolean isEditable(MeasureOverlay l, Node5 ctxt) {
		if (isLocked())
			return false;
		else
			return true;
	}

	/**
	 * Drags a handle along the segment between the press position and the current mouse position.
	 * It works in the frame from FrameBuilder when that has a source, and in the face frame
	 * otherwise. Returns false when the overlay or its store is missing. Component 2 drags without
	 * snapping; every other component uses the overlay's snap flag.
	 */
	@Override
	public boolean handleClick(MeasureOverlay l, Node5 context,
			Probe camera, int mouseDx, int mouseDy, Point3 pt,
			boolean mouseDown, Candidate2 newC) {
		FrameBuilder frameBuilder = new FrameBuilder(context);
		int focusComponent = frameBuilder.primaryIndex;
		FaceAnalyzer transform;
		if (frameBuilder.hasSource())
			transform = new FaceAnalyzer(frameBuilder.computeFrame(this));
		else
			transform = face;

		TransformedSegment segm = new TransformedSegment(context, new AngularPoint(mouseDx, 
				mouseDy), new AngularPoint(camera.startX, camera.startY),
				getTransform());
		Point3 end = segm.getEndSegment();
		Point3 start = segm.getStartSegment();
		List<Point32> segments = points;
		if (((l != null) ? l.getStore() : null) == null)
			return false;
		
		Point3 localEnd = transform.toLocal(end);
		Point3 localStart = transform.toLocal(start);
		transform.toVector(localStart.x - localEnd.x, localStart.y - localEnd.y, 0);
		
		boolean update = false;
		switch (focusComponent) {
		case 2:
			update = dragHandle(l, transform, end, start, false);
			break;
		case 1:
			update = dragHandle(l, transform, end, start,
					l.snap);
			break;
		default:
			update = dragHandle(l, transform, end, start,
					l.snap);
			break;
		}

		// rebuildGeometry runs last so that the face frame and margin reflect the moved points.
		if (update) {
			notifyChanged();
			refresh();
			rebuildGeometry();
		}
		return update;
	}

	/**
	 * Needs at least four points. Derives the normal from the first three, flipped to agree with
	 * the reference z axis, and stores each point moved against that normal by offset times
	 * subdivisions. With offset 0.01 and subdivisions 2, each offset point lies 0.02 from its base
	 * point, on the side opposite the normal.
	 */
	@Override
	public void rebuildGeometry() {
		super.rebuildGeometry();
		
		offsetPoints.clear();
		basePoints.clear();
		face = null;
		
		double offset = getOffset();

		if (points != null && points.size() > 3) {
			List<Point32> pts = new ArrayList<Point32>();
			pts.add(getPoint(0));
			pts.add(getPoint(1));
			pts.add(getPoint(2));
			Vector3 normal = Normals.normalOf(pts);

			Vector32 n = (normal != null) ? new Vector32(normal)
					: null;
			if (n.dot(referenceFrame.getAxisZF()) < 0)
				n.negate();
					
			// The edge directions 0→1 and 1→2 become the axes of the face frame.
			Vector32 direction = Geometry2.directionFloat(getPoint(0), getPoint(1));
			Vector32 sideDirection = Geometry2.directionFloat(
					getPoint(1), getPoint(2));

			double o = offset * subdivisions;
			for (int i = 0; i < 4; i++) {
				offsetPoints.add(new Point32((float) (getPoint(i).x - (o) * n.x),
						(float) (getPoint(i).y - (o) * n.y),
						(float) (getPoint(i).z - (o) * n.z)));
			}
					
			for (int i = 0; i < 4; i++)
				basePoints.add(new Point32(getPoint(i).x, getPoint(i).y, getPoint(i).z));
			
			face = null;
			
			if (direction != null && sideDirection != null) {
				Vector32 uDir = referenceFrame.getAxisXF();
				Vector32 vDir = referenceFrame.getAxisYF();
				// Both axes flip together when either one points against the reference x or y
				// axis; flipping both leaves their cross product unchanged.
				if (direction.dot(uDir) < 0
						|| sideDirection.dot(vDir) < 0) {
					direction.negate();
					sideDirection.negate();
				}
				face = new FaceAnalyzer();
				face.setAxes(direction, sideDirection, false, false);
				// The face origin is the midpoint of the diagonal from point 0 to point 2.
				face.setOrigin(Geometry2.midpoint(getPoint(0), getPoint(2)));
			}
			
			// Bounds are measured in the face frame, so the margin does not depend on how the
			// element is oriented in the scene.
			double minx = Double.POSITIVE_INFINITY;
			double miny = Double.POSITIVE_INFINITY;
			double minz = Double.POSITIVE_INFINITY;
			
			double maxx = Double.NEGATIVE_INFINITY;
			double maxy = Double.NEGATIVE_INFINITY;
			double maxz = Double.NEGATIVE_INFINITY;
			
			for (Point32 p : points) {
				Point32 pl = new Point32(face.toLocal(new Point3(p)));
				if (pl.x < minx)
					minx = pl.x;
				if (pl.y < miny)
					miny = pl.y;
				if (pl.z < minz)
					minz = pl.z;
				if (pl.x > maxx)
					maxx = pl.x;
				if (pl.y > maxy)
					maxy = pl.y;
				if (pl.z > maxz)
					maxz = pl.z;
			}
			
			// The largest extent along any local axis sets the margin: extents 2, 1 and 0 give
			// 0.15 × 2 = 0.3.
			double space = Math.max(maxx - minx, Math.max(maxy - miny, maxz - minz));
			selectionMargin = ZOOM_MARGIN * (float) space;
			updateExtent();
		}
	}

	/**
	 * Builds the shape with guides following RenderSettings.showGuides, faces, edges and outline
	 * on, selection and layer honoured and pickable geometry, then adds labels.
	 */
	@Override
	public void addToScene(BranchGroup group, Node5 context, RenderPass scene) {
		buildGeometry(group, context, RenderSettings.showGuides, true, true, true, false, false, true);
		addLabels(group, context);
	}

	/**
	 * Selection and highlight are forced off when ignoreSelection is set. The layer style is empty
	 * when ignoreLayer is set or there is no context. Frame width, height and thickness fill both
	 * size triples of buildShape.
	 */
	private boolean buildGeometry(BranchGroup group, Node5 context, boolean drawGuides,
			boolean drawFaces, boolean drawEdges, boolean drawOutline,
			boolean ignoreSelection, boolean ignoreLayer, boolean pickable) {
		boolean selected = ignoreSelection ? false : isSelected();
		boolean highlighted = ignoreSelection ? false : isHighlighted();
		String layerStyle = !ignoreLayer && context != null ? styleFor(context.getRenderView().getLayer()) : "";
		return buildShape(group, referenceFrame, face, frameWidth, frameHeight,
				frameThickness, frameWidth, frameHeight, frameThickness, context,
				drawGuides, drawFaces, drawEdges, drawOutline, getAppearance(), layerStyle,
				pickable, selected, highlighted, getRenderMode(true), getColor(),
				getActiveIndex(), getShapeType(), subdivisions);
	}

	/**
	 * After the superclass has drawn, returns early without a context. Otherwise adds a polyline
	 * through the points, using the STRINGS[36] style in render mode 1. When corners exist and
	 * guides are shown, it also draws the corner outline, marked while selected or highlighted,
	 * and axes.
	 */
	@Override
	public void buildSelection(BranchGroup group, Node5 context, int firstIndex, int secondIndex) {
		super.buildSelection(group, context, firstIndex, secondIndex);
		if (context == null)
			return;
		String lineStyle = STRINGS[85];
		if (getRenderMode(true) == 1)
			lineStyle = STRINGS[36];
		boolean selected = isSelected();
		boolean highlighted = isHighlighted();
		String layerStyle = styleFor(context.getRenderView().getLayer());
		OverlayBuilder.addPolyline(group, points, getColor(), lineStyle, true, false, 0.0F,
				false, context, selected, highlighted, layerStyle);
		if (corners != null && RenderSettings.showGuides) {
			String guideStyle = STRINGS[23];
			boolean marked = false;
			if (selected || highlighted) {
				guideStyle = STRINGS[110];
				marked = true;
			}
			OverlayBuilder.addPolyline(group, corners, getColor(), guideStyle, true, false,
					0.0F, marked, context, selected, highlighted, layerStyle);
			// A nominal 0.6 by 0.4 element gets axes 0.3 × 0.4 = 0.12 long.
			double axisLength = 0.3 * Math.min(getNominalWidth(), getNominalHeight());
			addAxes(group, context, referenceFrame, axisLength, subdivisions, STRINGS[40],
					getColor(), selected, highlighted, styleFor(context.getRenderView().getLayer()));
		}
		addLabels(group, context);
	}

	/**
	 * Returns corner k of a frameWidth by frameHeight rectangle centred on the face origin, going
	 * from (-w/2, -h/2) through (w/2, -h/2) and (w/2, h/2) to (-w/2, h/2). Returns null for k
	 * outside 0 to 3 or when there is no face.
	 */
	private Point3 cornerPoint(int k) {
		if (face == null)
			return null;
		if (k == 0) {
			return face.pointAt(-0.5 * frameWidth, -0.5 * frameHeight, 0.0);
		} else if (k == 1) {
			return face.pointAt(0.5 * frameWidth, -0.5 * frameHeight, 0.0);
		} else if (k == 2) {
			return face.pointAt(0.5 * frameWidth, 0.5 * frameHeight, 0.0);
		} else if (k == 3) {
			return face.pointAt(-0.5 * frameWidth, 0.5 * frameHeight, 0.0);
		} else
			return null;
	}

	/**
	 * Draws point markers and then, by FrameBuilder's primary index, either vertical guides at the
	 * block corners (index 2) or edges, a hover handle and corner guides (index 1). Without a
	 * frame source, markers and edges are drawn only while the element is part of a multiple
	 * selection. Labels are drawn on every path, including the early return for no points or no
	 * reference frame.
	 */
	@Override
	public void drawOverlay(Node5 ctxt, Graphics2D g) {
		AppContext3 r = AppContext3.getInstance();

		Color color = Node5
				.resolveColor(Highlight.SELECTED_VERTEX, "", getColor(), null, ctxt);

		MeasureOverlay l = MeasureOverlay.getInstance();

		List<Point3> drawPts = toDoublePoints(points);

		if (CollectionUtil.isEmpty(drawPts) || referenceFrame == null) {
			drawLabels(ctxt, g);
			return;
		}

		FrameBuilder fb = new FrameBuilder(ctxt);
		int primaryIndex = fb.primaryIndex;
		int secondaryIndex = fb.secondaryIndex;
		int tertiaryIndex = fb.tertiaryIndex;
		
		if (fb.hasSource()) {
			for (int i = 0; i < drawPts.size(); i++) {
				// The active point gets a marker of size 12 instead of 6, plus the active
				// composite.
				int width = (i == getActiveIndex()) ? 12 : 6;
				Composite composite = (i == getActiveIndex()) ? SceneStyles.ACTIVE_POINT_COMPOSITE
						: SceneStyles.POINT_COMPOSITE;

				Painter.drawMarker(drawPts.get(i), width, ctxt,
						g, getColor(), color, true, true, composite);
			}
			switch (primaryIndex) {
			case 2:
				if (l.faded)
					// Early out - no more drawing for faded layers
					break;
				if (referenceFrame == null || !RenderSettings.showGuides)
					break;
				// Each guide runs from the minimum to the maximum local z of the block, at a block
				// corner in the reference frame.
				Block area = Block.of(face, referenceFrame, frameWidth, frameHeight);
				if (Block.isValid(area)) {
					double minx = area.getMin().x;
					double miny = area.getMin().y;
					double minz = area.getMin().z;
					double maxx = area.getMax().x;
					double maxy = area.getMax().y;
					double maxz = area.getMax().z;

					// This shape type gets only the two guides at the minimum and maximum x-y
					// corners.
					if (STRINGS[66].equals(getShapeType())) {
						Point3 bot0 = referenceFrame.pointAt(minx, miny, minz);
						Point3 top0 = referenceFrame.pointAt(minx, miny, maxz);
						drawGuide(
								new Point32(bot0), new Point32(top0), referenceFrame, ctxt, g,
								Color.cyan);
						Point3 bot = referenceFrame.pointAt(maxx, maxy, minz);
						Point3 top = referenceFrame.pointAt(maxx, maxy, maxz);
						drawGuide(
								new Point32(bot), new Point32(top), referenceFrame, ctxt, g,
								Color.cyan);
						break;
					}

					Point3 bot0 = referenceFrame.pointAt(minx, miny, minz);
					Point3 top0 = referenceFrame.pointAt(minx, miny, maxz);
					drawGuide(
							new Point32(bot0), new Point32(top0), referenceFrame, ctxt, g,
							Color.cyan);

				    bot0 = referenceFrame.pointAt(minx, maxy, minz);
					top0 = referenceFrame.pointAt(minx, maxy, maxz);		
					drawGuide(
							new Point32(bot0), new Point32(top0), referenceFrame, ctxt, g,
							Color.cyan);
					
					bot0 = referenceFrame.pointAt(maxx, maxy, minz);
					top0 = referenceFrame.pointAt(maxx, maxy, maxz);					
					drawGuide(
							new Point32(bot0), new Point32(top0), referenceFrame, ctxt, g,
							Color.cyan);

					bot0 = referenceFrame.pointAt(maxx, miny, minz);
					top0 = referenceFrame.pointAt(maxx, miny, maxz);
					drawGuide(
							new Point32(bot0), new Point32(top0), referenceFrame, ctxt, g,
							Color.cyan);
							
				}
				break;
			case 1:
				if (l.faded)
					// Early out - no more drawing for faded layers
					break;

				// For STRINGS[66] shapes only the edge from point 0 to point 1 is drawn.
				if (STRINGS[66].equals(getShapeType())) {
					Painter.drawLine(drawPts.get(0),
							drawPts.get(1), 0.01, Color.white, ctxt, g);
				} else {
					for (int i = 0; i < drawPts.size(); i++) {
						// The closing edge back to point 0 is drawn only with exactly four points:
						// three points give edges 0-1 and 1-2, and four points add 3-0.
						if (i < drawPts.size() - 1 || drawPts.size() == 4) {
							Painter.drawLine(
									drawPts.get(i),
									drawPts.get((i + 1) % points.size()), 0.01, Color.white,
									ctxt, g);
						}
					}
				}
				if (getHoverIndex() != -1) {
					Painter.drawHandle(getHandle(getHoverIndex()), null,
							r.getHandleSize(),
							colorFor(Highlight.SELECTED), ctxt, g);
				}

				if (referenceFrame != null && RenderSettings.showGuides) {
					for (int i = 0; i < points.size(); i++) {
						// For STRINGS[66] shapes only corners 0 and 1 get guides.
						if (!STRINGS[66].equals(getShapeType()) || i == 0 || i == 1) {
							Point3 origPt = cornerPoint(i);
							Point32 screenPt = corners.get(i);
							// The face corner is dropped onto the reference plane by zeroing its
							// local z, and the guide joins it to the sampled corner.
							Point3 modPt = referenceFrame.toLocal(origPt);
							Point3 tilePt = referenceFrame.pointAt(modPt.x, modPt.y, 0d);

							drawGuide(new Point32(tilePt),
									screenPt, referenceFrame,
									ctxt, g, Color.cyan);
						}
					}
					// One more guide joins the diagonal midpoint of the points, dropped onto the
					// plane, to the diagonal midpoint of the corners.
					if (corners != null && placed && points.size() > 2  && 
							!STRINGS[66].equals(getShapeType())) {
						Point32 start = Geometry2.midpoint(points.get(0), points.get(2));
						Point32 emin = Geometry2.midpoint(
								corners.get(0), corners.get(2));
						Point3 pMin = referenceFrame.toLocal(new Point3(start));
						pMin = referenceFrame.pointAt(pMin.x, pMin.y, 0d);
						drawGuide(
								new Point32(pMin), emin, referenceFrame,
								ctxt, g, Color.cyan);
					}
				}
				break;
			default:
				break;
			}
		} else if (isSelected() && getSelectionCount() > 1) {
			for (int i = 0; i < drawPts.size(); i++) {
				int width = (i == getActiveIndex()) ? 12 : 6;
				Composite composite = (i == getActiveIndex()) ? SceneStyles.ACTIVE_POINT_COMPOSITE
						: SceneStyles.POINT_COMPOSITE;
				Painter.drawMarker(drawPts.get(i), width, ctxt,
						g, getColor(), color, true, true, composite);

				// No lines for faded layers
				if (!l.faded && (i < drawPts.size() - 1 || drawPts.size() == 4)) {
					Painter.drawLine(
							drawPts.get(i),
							drawPts.get((i + 1) % points.size()), 0.01, Color.white,
							ctxt, g);
				}
			}
			if (!l.faded && getHoverIndex() != -1) {
				Painter.drawHandle(getHandle(getHoverIndex()), null,
						r.getHandleSize(),
						colorFor(Highlight.SELECTED), ctxt, g);
			}
		}

		drawLabels(ctxt, g);
	}
	
	@Override
	@Deprecated
	public void drawOverlayAt(Node5 ctxt, Graphics2D g, int x, int y) {
		// Override to do nothing
	}

	/**
	 * Appends the subdivision count and a closed-loop line to the superclass info.
	 */
	@Override
	public List<String> getInfoLines() {
		List<String> lu = super.getInfoLines();
		lu.add(STRINGS[0] + subdivisions);
		lu.add(STRINGS[25] + (closedLoop ? "" : ""));
		return lu;
	}

	/**
	 * Resets closedLoop to true, then scans name-value tokens split by STRINGS[41]; a token that
	 * does not split into exactly two parts gets an empty value. The STRINGS[24] name sets
	 * subdivisions. The STRINGS[100] name clears closedLoop and sets subdivisions only when its
	 * value is non-blank. A non-numeric value throws NumberFormatException.
	 */
	@Override
	public void loadParams(List<String> paramList, Catalog doc) {
		super.loadParams(paramList, doc);
		this.closedLoop = true;
		for (String paramToken : paramList) {
			String[] parts = paramToken.split(STRINGS[41]);
			String name = parts[0];
			String value = "";
			if (parts.length == 2) {
				value = parts[1];
			}

			if (name.equals(STRINGS[24])) {
				subdivisions = Integer.parseInt(value.trim());
			} else if (name.equals(STRINGS[100])) {
				if (value.trim().equals(""))
					closedLoop = true;
				else {
					closedLoop = false;
					subdivisions = Integer.parseInt(value.trim());
				}
			}
		}
		// Derived state is rebuilt in the same order as in readState: renderers, then geometry,
		// then measured points.
		initRenderers((MultiValueStore) null);
		rebuildGeometry();
		parsePoints();
	}
			
	@Override
	public int getTypeId() {
		return PathSurface.TYPE_ID;
	}

	/**
	 * An unplaced element measures against the corner plane and reports positive infinity when
	 * that plane is missing or invalid.
	 */
	@Override
	public double distanceTo(double x, double y, double z) {
		if (placed)
			return super.distanceTo(x, y, z);
		else if (surface != null && surface.isValid())
			return surface.distance(x, y, z);
		else
			return Double.POSITIVE_INFINITY;
	}

	/**
	 * Uses the corner bounds until the element is placed and has points.
	 */
	@Override
	public Block getBounds() {
		if (placed && !CollectionUtil.isEmpty(points)) {
			return Block.boundsOf(points);
		}
		return Block.boundsOf(corners);
	}

	/**
	 * Before placement the sample points are new Point3 objects built from the four corners; after
	 * placement the superclass supplies them.
	 */
	@Override
	public List<Point3> getSamplePoints(Point3 from) {
		if (placed)
			return super.getSamplePoints(from);

		List<Point3> pts = new ArrayList<Point3>();
		for (Point32 point : corners) {
			pts.add(new Point3(point));
		}
		return pts;
	}

	@Override
	public boolean intersects(Block box) {
		if (placed)
			return super.intersects(box);
		if (surface != null && surface.isValid())
			return surface.intersects(box);
		return false;
	}

	/**
	 * The first label wins, then the caption, then an empty string.
	 */
	@Override
	public String getLabel() {
		if (CollectionUtil.isEmpty(labels)) {
			if (caption != null)
				return caption;
			else
				return "";
		} else {
			return labels.get(0);
		}
	}

	/**
	 * Checks ten keys in a fixed order and returns the first ordinal that is not 1, or 1 when
	 * every ordinal is 1.
	 */
	@Override
	public int getPriority() {
		int d = getOrdinal(NameParser.makeBaseKey(STRINGS[49]));
		if (d != 1)
			return d;
		d = getOrdinal(NameParser.makeBaseKey(STRINGS[115]));
		if (d != 1)
			return d;
		d = getOrdinal(NameParser.makeBaseKey(STRINGS[12]));
		if (d != 1)
			return d;
		d = getOrdinal(NameParser.makeBaseKey(STRINGS[38]));
		if (d != 1)
			return d;
		d = getOrdinal(NameParser.makeBaseKey(STRINGS[83]));
		if (d != 1)
			return d;
		d = getOrdinal(NameParser.makeBaseKey(STRINGS[116]));
		if (d != 1)
			return d;
		d = getOrdinal(NameParser.makeBaseKey(STRINGS[53]));
		if (d != 1)
			return d;
		d = getOrdinal(NameParser.makeBaseKey(STRINGS[30]));
		if (d != 1)
			return d;
		d = getOrdinal(NameParser.makeBaseKey(STRINGS[32]));
		if (d != 1)
			return d;
		d = getOrdinal(NameParser.makeBaseKey(STRINGS[5]));
		if (d != 1)
			return d;
		return 1;
	}

	/**
	 * Two shape types map to their own type names; every other type uses the superclass name.
	 */
	@Override
	@Exported
	public String getTypeName() {
		String type = getShapeType();
		if (type.equals(STRINGS[66]))
			return STRINGS[70];
		if (type.equals(STRINGS[4]))
			return STRINGS[91];
		return super.getTypeName();
	}

	/**
	 * Returns a formatted message chosen by shape type, with a default message for any other type.
	 */
	@Override
	@Exported
	public String getDisplayName() {
		String type = getShapeType();
		if (type.equals(STRINGS[54]))
			return Messages.format(STRINGS[33], new Object[0]);
		if (type.equals(STRINGS[98]))
			return Messages.format(STRINGS[15], new Object[0]);
		return Messages.format(STRINGS[27], new Object[0]);
	}

	/**
	 * Fills surface option defaults by shape type. The STRINGS[66] type gets centred, untiled,
	 * symmetric settings from the cross settings and returns early; every other type gets tiled
	 * plate settings. With a repeat mask parameter, plate repeats grow to cover twice the combined
	 * corner bounds of the matched nodes, but only when every match is a PathSurface aligned with
	 * this reference frame.
	 */
	@Override
	public PropertyStore addProperties(String setName,
			PropertyStore outputMap) {
		PropertyStore newDefaults = super.addProperties(setName, outputMap);

		SurfaceOptions defaults = (SurfaceOptions) newDefaults
				.get(STRINGS[7]);

		if (getShapeType().equals(STRINGS[66])) {
			defaults.setRepeatX(RenderSettings.crossRepeatX);
			defaults.setRepeatY(RenderSettings.crossRepeatY);
			defaults.setOffsetX(RenderSettings.crossOffsetX);
			defaults.setOffsetY(RenderSettings.crossOffsetY);
			defaults.centered = true;
			defaults.tiled = false;
			defaults.resolution = 2;
			defaults.meshMode = MeshMode.STANDARD;
			defaults.symmetric = true;
			defaults.textured = hasTexture() ? RenderSettings.crossTextured : false;
			defaults.edgeStyle = RenderSettings.crossEdgeStyle;
			defaults.fillStyle = RenderSettings.crossFillStyle;
			defaults.lineStyle = RenderSettings.crossLineStyle;
			return newDefaults;
		} 

		defaults.setOffsetX(RenderSettings.plateOffsetX);
		defaults.setOffsetY(RenderSettings.plateOffsetY);
		defaults.setRepeatX(RenderSettings.plateRepeatX);
		defaults.setRepeatY(RenderSettings.plateRepeatY);
		
		String repeatMask = (String) getParameter(STRINGS[51]);
		if (repeatMask != null) {
			List<?> rolls = RenderSettings.findNodes(repeatMask);
			if (rolls != null) {
				boolean ok = true;

				FaceAnalyzer frame = referenceFrame;
				Block bb = new Block(frame);
				
				for (Object entry : rolls) {
					Node4 n = (Node4) entry;
					if (!(n instanceof PathSurface)) {
						ok = false;
						break;
					}
					// This element always counts as aligned; others must match within
					// RenderSettings.frameTolerance and 0.05.
					if (n == this || ((PathSurface) n).getBaseFrame()
							.isAligned(frame,
							RenderSettings.frameTolerance, 0.05)) {
						bb.addAll(((PathSurface) n).getCorners());
					} else {
						ok = false;
						break;
					}
				}
				if (ok && bb.hasExtent()) {
					double mw = bb.getWidth();
					double mh = bb.getHeight();

					// Combined bounds 3 wide on a 0.5 wide frame give 6 / 0.5 = 12 repeats, unless
					// plateRepeatX is larger.
					mw *= 2.0;
					mh *= 2.0;

					defaults.setRepeatX(Math.max(mw / frameWidth,
							RenderSettings.plateRepeatX));
					defaults.setRepeatY(Math.max(mh / frameHeight,
							RenderSettings.plateRepeatY));
				}
			}
		}
		
		defaults.angle = 0;
		defaults.centered = false;
		defaults.tiled = true;
		defaults.resolution = 3;
		defaults.meshMode = MeshMode.STANDARD;
		defaults.textured = hasTexture() ? RenderSettings.plateTextured : false;
		defaults.edgeStyle = RenderSettings.plateEdgeStyle;
		defaults.fillStyle = RenderSettings.plateFillStyle;
		defaults.lineStyle = RenderSettings.plateLineStyle;
		return newDefaults;
	}

	// Places the corners on the reference plane, keeping the rotation that
	// lies closest to the stored corners.
	@Override
	public boolean fitFromPlane() {
		// Uses the same rotation choice as fitToSurface, but returns false when there are not four
		// corners or there is no reference plane, and sets placed before rebuildGeometry.
		int closest = 0;

		if (corners.size() != 4)
			return false;

		FaceAnalyzer plane = getReferencePlane();

		if (plane == null)
			return false;

		double wZ = getNominalWidth();
		double hZ = getNominalHeight();
		
		List<Point32> screenCorners = plane.sampleGrid(0d, 0d, 0d,
				getNominalWidth(), getNominalHeight());

		if (wZ == hZ) {
			double shifts[] = new double[4];
			for (int sh = 0; sh < 4; sh++) {
				shifts[sh] = 0.0;
				for (int i = 0; i < 4; i++) {
					double d = Geometry2.distance(
							screenCorners.get((i + sh) % 4), corners.get(i));
					shifts[sh] += d * d;
				}
				shifts[sh] /= 4;
			}
			double bestShift = shifts[0];
			for (int i = 1; i < 4; i++) {
				if (shifts[i] < bestShift) {
					bestShift = shifts[i];
					closest = i;
				}
			}
		} else {
			double shifts[] = new double[2];
			for (int sh = 0; sh < 2; sh++) {
				shifts[sh] = 0.0;
				for (int i = 0; i < 4; i++) {
					double d = Geometry2.distance(
							screenCorners.get((i + sh * 2) % 4), corners.get(i));
					shifts[sh] += d * d;
				}
				shifts[sh] /= 4;
			}
			if (shifts[1] < shifts[0])
				closest = 2;
		}
		points = new ArrayList<Point32>();
		for (int i = 0; i < 4; i++)
		   	points.add(screenCorners.get((i + closest) % 4));
		subdivisions = 1;
			
		placed = true;
		rebuildGeometry();
		lastMode = mode;
		setModified(true);
		return true;
	}

	/**
	 * Returns -1 with no points; otherwise returns the index Picker chooses among the points.
	 */
	@Override
	public int hitTestVertex(int screenX, int screenY, Node5 ctxt,
			Point3 selectedEnd, double targetDistance) {
		if (CollectionUtil.isEmpty(points))
			return -1;
		return Picker.pickPoint(screenX, screenY, toDoublePoints(points), null, ctxt,
				targetDistance);
	}

	@Override
	public int hitTestEdge(int screenX, int screenY, Node5 ctxt,
			Point3 selectedEdge, double targetDistance) {
		if (CollectionUtil.isEmpty(points))
			return -1;
		return Picker.pickEdge(screenX, screenY, toDoublePoints(points), null, ctxt, targetDistance);
	}
	
	/**
	 * Stores new Point32 objects built from each point under STRINGS[105]; with no points the
	 * superclass state is returned unchanged.
	 */
	@Override
	public PropertyStore getState() {
		PropertyStore state = super.getState();

		if (points == null)
			return state;

		List<Point32> pts = new ArrayList<Point32>();
		for (int i = 0; i < points.size(); i++) {
			pts.add(new Point32(getPoint(i)));
		}
		state.put(STRINGS[105], pts);
		return state;
	}

	/**
	 * Rebuilds each point from the snapshot under STRINGS[16], transformed by t. Repeated calls
	 * therefore start from the snapshot each time instead of compounding. Points are updated in
	 * place with set, and the snapshot must hold at least as many entries as there are points.
	 * Does nothing when the transform, session or snapshot is missing.
	 */
	@Override
	public void applyTransform(EditSession undoState, Transform t) {
		if (t == null || undoState == null)
			return;
		List<Point32> state = (List<Point32>) undoState
				.get(STRINGS[16]);
		if (state == null)
			return;

		for (int i = 0; i < points.size(); i++) {
			Point32 pos = state.get(i);
			Point32 modPos = new Point32(pos);
			t.transform(modPos);
			points.get(i).set(modPos);
		}

		refresh();

		rebuildGeometry();
		notifyChanged();
	}

	@Override
	public boolean hasFrame() {
		if (referenceFrame != null)
			return true;
		else
			return false;
	}

	@Override
	public FaceAnalyzer getBaseFrame() {
		return referenceFrame;
	}
	
	/**
	 * Appends subdivisions and then closedLoop after the superclass data, and readState reads them
	 * back in this order. Write errors are logged instead of thrown.
	 */
	@Override
	public void writeState(@NonNull SaveContext context) {
		super.writeState(context);
		try {
			context.getStream().writeInt(subdivisions);
			context.getStream().writeBoolean(closedLoop);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
	
	/**
	 * Reads the two values written by writeState, then rebuilds renderers, geometry and measured
	 * points. Any failure, including one during the rebuild, is logged at debug level and reported
	 * as false; the superclass result is ignored.
	 */
	@Override
	public boolean readState(DataInputStream discStream, String nodeName,
			String sn) {
		super.readState(discStream, nodeName, sn);
		nodeName = nodeName != null ? nodeName : STRINGS[3];
		nodeName.trim().toLowerCase();
		try {
			subdivisions = discStream.readInt();
			closedLoop = discStream.readBoolean();
			initRenderers((MultiValueStore) null);
			rebuildGeometry();
			parsePoints();
			return true;
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}
	
	/**
	 * Maps the centre, axis-direction and size attributes to their field names.
	 */
	@Override
	public Map<ItemType, String> getPositionAttributes() {
		Map<ItemType, String> fields =  super.getPositionAttributes();
		fields.put(CenterAxis.CENTER_X, STRINGS[90]);
		fields.put(CenterAxis.CENTER_Y, STRINGS[114]);
		fields.put(CenterAxis.CENTER_Z, STRINGS[64]);
		
		fields.put(FrameAttribute.DIR_X_X, STRINGS[119]);
		fields.put(FrameAttribute.DIR_X_Y, STRINGS[60]);
		fields.put(FrameAttribute.DIR_X_Z, STRINGS[73]);
		
		fields.put(FrameAttribute.DIR_Y_X, STRINGS[99]);
		fields.put(FrameAttribute.DIR_Y_Y, STRINGS[69]);
		fields.put(FrameAttribute.DIR_Y_Z, STRINGS[63]);
		
		fields.put(FrameAttribute.DIR_Z_X, STRINGS[103]);
		fields.put(FrameAttribute.DIR_Z_Y, STRINGS[35]);
		fields.put(FrameAttribute.DIR_Z_Z, STRINGS[42]);
		
		fields.put(FrameAttribute.WIDTH, STRINGS[26]);
		fields.put(FrameAttribute.DEPTH, STRINGS[11]);
		fields.put(FrameAttribute.HEIGHT, STRINGS[78]);
		return fields;
	}
	
	/**
	 * Reports the origin and axes of frameAt(1), passed through the element transform, plus frame
	 * width, height and depth; adds nothing when that frame is null.
	 */
	@Override
	public Map<ItemType, String> getFrameAttributes() {
		Map<ItemType, String> output = 
				super.getFrameAttributes();
		
		FaceAnalyzer ref = frameAt(1);
		if (ref != null) {
			Point32 center = ref.getOriginF();
			Point3 offset = getTransform().transformPoint(center, true);
			Vector32 xDir = ref.getAxisXF();
			Vector32 yDir = ref.getAxisYF();
			Vector32 zDir = ref.getAxisZF();
			
			Vector3 frameX = getTransform().transformVector(xDir, true);
			Vector3 frameY = getTransform().transformVector(yDir, true);
			Vector3 frameZ = getTransform().transformVector(zDir, true);
			
			ReportWriter.putFormatted(CenterAxis.CENTER_X, offset.x, output);
			ReportWriter.putFormatted(CenterAxis.CENTER_Y, offset.y, output);
			ReportWriter.putFormatted(CenterAxis.CENTER_Z, offset.z, output);
			ReportWriter.putFormatted(FrameAttribute.DIR_X_X, frameX.x, output);
			ReportWriter.putFormatted(FrameAttribute.DIR_X_Y, frameX.y, output);
			ReportWriter.putFormatted(FrameAttribute.DIR_X_Z, frameX.z, output);
			ReportWriter.putFormatted(FrameAttribute.DIR_Y_X, frameY.x, output);
			ReportWriter.putFormatted(FrameAttribute.DIR_Y_Y, frameY.y, output);
			ReportWriter.putFormatted(FrameAttribute.DIR_Y_Z, frameY.z, output);
			ReportWriter.putFormatted(FrameAttribute.DIR_Z_X, frameZ.x, output);
			ReportWriter.putFormatted(FrameAttribute.DIR_Z_Y, frameZ.y, output);
			ReportWriter.putFormatted(FrameAttribute.DIR_Z_Z, frameZ.z, output);
			ReportWriter.putFormatted(FrameAttribute.WIDTH, frameWidth, output);
			ReportWriter.putFormatted(FrameAttribute.HEIGHT, frameHeight, output);
			ReportWriter.putFormatted(FrameAttribute.DEPTH, frameDepth, output);
		}
		return output;
	}
	
	/**
	 * Only two shape types can be fitted, and only when an image is ready and a face frame exists.
	 * The image path comes from the image source key, and a failed read is logged and returns
	 * false. After a successful fit of a measured element, the measured points are aligned to the
	 * new face and written to metadata before parsePoints reads metadata again.
	 */
	@Override
	public boolean createFromImage() {
		String kind = getShapeType();
		if (!STRINGS[4].equals(kind)
				&& !STRINGS[66].equals(kind)) {
			return false;
		}
		if (!isImageReady() || face == null) 			
			return false;

		Candidate3 obj = getImageSource();
		if (obj == null)
			return false;

		FaceAnalyzer reference = getReferencePlane();

		BufferedImage image = null;
		String path = obj.key;
		if (path != null) {
			try {
				image = ImageIO.read(new File(path));
			} catch (IOException e) {
				Log.logger.error(STRINGS[45] + path);
			}
		}
		if (image == null)
			return false;
			
		// Pixel size is the source radius over the image width: radius 2 over 1000 pixels gives
		// 0.002 per pixel.
		double texelSize = obj.radius / image.getWidth();
		boolean ok = fitImage(image, texelSize, reference,
			face, points, frameWidth, frameHeight, kind);
		if (!ok)
			return false;

		if (rawPoints != null && metadata != null 
				&& getMeasureState() == 1) {
			Point3 commonOrigin = face.getOrigin();
			Vector3 myNormal = face.getNormal();
			Vector3 refNormal = reference.getNormal();
			List<Point32> loadedPoints = new ArrayList<Point32>();
			for (Point3 pt : rawPoints) {
				loadedPoints.add(new Point32(pt));
			}
			SurfaceOptions.alignPoints(myNormal, commonOrigin,
					refNormal, loadedPoints, lengthA,
					lengthB);
			rawPoints.clear();
			for (Point32 p : loadedPoints)
				rawPoints.add(new Point3(p));
			// Round to three decimals
			double multiplier = 1000d;
			String normalStr = "";
			for (Point3 pt : rawPoints) {
				// Scaling by 1000 and rounding keeps three decimals: 1.23456 becomes 1235 / 1000 =
				// 1.235.
				double x = Math.round(pt.x * multiplier) / multiplier;
				double y = Math.round(pt.y * multiplier) / multiplier;
				double z = Math.round(pt.z * multiplier) / multiplier;
				// Writes (-x, z, y), which undoes the mapping in parsePoints: the stored point
				// (-1, 3, 2) is written as 1.0 2.0 3.0, the input that produced it.
				String str = "" + (-x) + ' ' + z + ' ' + y;
				if (normalStr.equals("")) 
					normalStr = str;
				else
					normalStr += ' ' + str;
			}
			metadata.put(STRINGS[76], normalStr);
			parsePoints();
		}

		refresh();
		rebuildGeometry();
		return true;
	}

	/**
	 * Returns false when any input is null. For STRINGS[66] shapes the gap extends to half the
	 * size plus gap width and margin, with the matching point at half the size plus gap width.
	 * Other kinds need both sides to be at least twice the border width and use half the size
	 * minus the border: width 1 with border 0.1 gives 0.4.
	 */
	private static boolean fitImage(BufferedImage image, double texelEdgeMm, 
			FaceAnalyzer reference, FaceAnalyzer cornerTransform, 
			List<Point32> corners, double width, double height, 
			String kind) {
		if (cornerTransform == null || reference == null || corners == null
				|| image == null)
			return false;
		
		AngularPoint gapSize = null;
		AngularPoint matchingPoint = null;
				
		if (STRINGS[66].equals(kind)) {
			gapSize = new AngularPoint(
					width * 0.5d + RenderSettings.gapWidth +
					RenderSettings.gapMargin,
					height * 0.5d + RenderSettings.gapWidth +
					RenderSettings.gapMargin);
			matchingPoint = new AngularPoint(
					width * 0.5d + RenderSettings.gapWidth,
					height * 0.5d + RenderSettings.gapWidth);
		} else {
			if (width < 2 * RenderSettings.borderWidth)
				return false;
			if (height < 2 * RenderSettings.borderWidth)
				return false;
			gapSize = new AngularPoint(width * 0.5d -
					RenderSettings.borderWidth,
					height * 0.5d -
					RenderSettings.borderWidth);
		}
		return SurfaceOptions.fitImage(image, texelEdgeMm, 
				reference, RenderSettings.detectionSettings, cornerTransform,
				corners, width, height, gapSize, matchingPoint);
	}

	/**
	 * Reports STRINGS[112] instead of STRINGS[66] when the element has a peer.
	 */
	@Override
	@Deprecated
	public String getKind() {
		String kind = getShapeType();
		if (STRINGS[66].equals(kind) && 
				RenderSettings.findPeer(this) != null)
			kind = STRINGS[112];
		return kind;
	}
	
	/**
	 * Works from getKind, so a peer can change which branch matches. For STRINGS[4], a square
	 * gives its side in thousandths as an int, so 0.5 gives 500. A rectangle gives STRINGS[65]
	 * followed by its shorter side in thousandths.
	 */
	@Override
	public String getSizeLabel() {
		String kind = getKind();
		if (kind.equals(STRINGS[66])) {
			return STRINGS[75];
		} else if (kind.equals(STRINGS[4])) {
			String result = "";
			if (frameWidth == frameHeight) {
				int max = (int) Math.max(frameWidth * 1e3, 
						frameHeight * 1e3);
				result = "" + max;
			} else {
				int min = (int) Math.min(frameWidth * 1e3, 
						frameHeight * 1e3);
				result = STRINGS[65] + min;
			}
			return result;
		} else if (kind.equals(STRINGS[74])) {
			return STRINGS[113];
		}
		return "";
	}
	
	/**
	 * Classifies the side direction by its y component: above 0.9999 and below -0.9999 are the two
	 * near-vertical cases, and anything else is the third. Returns empty when there is no side
	 * direction.
	 */
	@Override
	public String getOrientation() {
		Vector3 side = getSideDirection();
		if (side == null)
			return "";
		
		return (side.y > 0.9999) ? STRINGS[1] : (side.y < -0.9999) ? 
				STRINGS[77] : STRINGS[9];
	}
	
	@Override
	public Stream<ItemType> getFieldIds() {
		return Stream.concat(super.getFieldIds(), 
				Stream.of(FrameAttribute.values()));
	}

	/**
	 * Every FrameAttribute reaches the default branch, which logs an error and returns null; other
	 * ids go to the superclass.
	 */
	@Override
	public Object getAttribute(ItemType id) {
		FrameAttribute attr = id.unwrap(FrameAttribute.class);
		if (attr == null)
			return super.getAttribute(id);
		
		switch (attr) {
		default:
			Log.logger.error(STRINGS[55] + getClass().getSimpleName()
					+ STRINGS[67] + id + "");
			break;
		}
		return null;
	}

	/**
	 * Every FrameAttribute is rejected with a logged error and false; other ids go to the
	 * superclass.
	 */
	@Override
	public boolean setAttribute(ItemType id, Object newValue,
			boolean undoable) {
		FrameAttribute attr = id.unwrap(FrameAttribute.class);
		if (attr == null)
			return super.setAttribute(id, newValue, undoable);
		
		switch (attr) {
		default:
			Log.logger.error(STRINGS[10] + getClass().getSimpleName()
					+ STRINGS[81] + id + "");
			break;
		}
		return false;
	}

	/**
	 * Builds pairs for the name, two segment values with null shown as empty, both sizes and a
	 * size code. The size code joins the dimensions in thousandths truncated to ints, for example
	 * 0.6 and 0.4 giving 600 and 400. One more field follows, then a per-kind set of fields for
	 * STRINGS[66] and STRINGS[4] shapes.
	 */
	@Override
	public List<Pair<String, String>> getProperties(String outputFormat) {
		List<Pair<String, String>> props = new ArrayList<Pair<String, String>>();
		
		props.add(new Pair<String, String>(STRINGS[47], 
				this.getName()));
		
		List<String> segments = new ArrayList<String>();

		segments.add(STRINGS[43]);
		segments.add(STRINGS[2]);

		for (String seg : segments) {
			String value = getSegmentValue(seg);
			if (value == null)
				value = "";
			props.add(new Pair<String, String>(seg, value));
		}
		
		props.add(new Pair<String, String>(STRINGS[79],
				getSizeX()));
		props.add(new Pair<String, String>(STRINGS[118],
				getSizeY()));
		
		String size = "";

		String kind = getShapeType();
		if (kind.equals(STRINGS[66])) {
			int x1 = (int) (1000d * frameWidth);
			int y1 = (int) (1000d * frameHeight);
			int z = (int) (1000d * frameThickness);
			size = "" + x1 + "" + y1 + "" + z;
		} else if (kind.equals(STRINGS[4])) {
			int x = (int) (1000d * frameWidth);
			int y = (int) (1000d * frameHeight);
			size = "" + x + "" + y;
		}
		props.add(new Pair<String, String>(STRINGS[117],
				size));
		props.add(new Pair<String, String>(STRINGS[84],
				getField(STRINGS[104])));

		kind = getShapeType();
		if (kind.equals(STRINGS[66])) {
			props.add(new Pair<String, String>(STRINGS[56], getField(STRINGS[58])));
			props.add(new Pair<String, String>(STRINGS[68], getField(STRINGS[72])));
			props.add(new Pair<String, String>(STRINGS[14], getField(STRINGS[95])));
			props.add(new Pair<String, String>(STRINGS[71], getField(STRINGS[61])));
			props.add(new Pair<String, String>(STRINGS[20], getField(STRINGS[102])));
			props.add(new Pair<String, String>(STRINGS[44], getField(STRINGS[89])));
			props.add(new Pair<String, String>(STRINGS[62], getField(STRINGS[93])));
			props.add(new Pair<String, String>(STRINGS[28], getField(STRINGS[34])));
			props.add(new Pair<String, String>(STRINGS[21], getField(STRINGS[87])));
			props.add(new Pair<String, String>(STRINGS[18], getField(STRINGS[29])));
			props.add(new Pair<String, String>(STRINGS[101], getField(STRINGS[82])));
			props.add(new Pair<String, String>(STRINGS[111], getField(STRINGS[48])));
			props.add(new Pair<String, String>(STRINGS[94], getField(STRINGS[8])));
			props.add(new Pair<String, String>(STRINGS[120], getField(STRINGS[31])));
		} else if (kind.equals(STRINGS[4])) {
			props.add(new Pair<String, String>(STRINGS[57], getField(STRINGS[88])));
			props.add(new Pair<String, String>(STRINGS[6], getField(STRINGS[109])));
			props.add(new Pair<String, String>(STRINGS[37], getField(STRINGS[59])));
			props.add(new Pair<String, String>(STRINGS[96], getField(STRINGS[17])));
			props.add(new Pair<String, String>(STRINGS[106], getField(STRINGS[13])));
			props.add(new Pair<String, String>(STRINGS[108], getField(STRINGS[39])));
			props.add(new Pair<String, String>(STRINGS[107], getField(STRINGS[52])));
			props.add(new Pair<String, String>(STRINGS[86], getField(STRINGS[50])));
			props.add(new Pair<String, String>(STRINGS[22], getField(STRINGS[80])));
		}
		
		return props;
	}
}
