/*
 * Models a scene element tied to two frames: a reference frame and a movable face frame, each
 * marked by a small sphere and a sampled ring of points. initRenderers places the first sphere at
 * the reference-frame origin, and rebuildGeometry derives both rings and the second sphere from
 * the current frames. Loading paths (loadParams, readState) set the face and then call
 * initRenderers, rebuildGeometry and parsePoints in that order. Editing paths (handleClick,
 * applyTransform, fitFromPlane, alignToSurface) move the face origin and then rebuild. Picking,
 * distance, bounds and snapping all work over the two spheres.
 */
package unnamed;

import geometry.ClMatrix;
import geometry.Color3f2;
import geometry.AngularPoint;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;
import geometry.Vector32;

import annotations.Exported;
import annotations.NonNull;

import app.image.TransformRequest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

public class BondGraphic extends Node4 {

	public static final int TYPE_ID = 3503;

	/**
	 * Sphere at the reference-frame origin. It is created in initRenderers only when frameAt(1) is
	 * non-null, so it may stay null.
	 */
	private Sphere2 firstPart;
	/**
	 * Sphere at the face origin. rebuildGeometry creates it on first use and then reuses it on
	 * later rebuilds.
	 */
	private Sphere2 secondPart;

	public static final int SLICES = 32;
	public static final double RADIUS = 0.05;
	public static final double HOVER_RADIUS = 0.03;
	public static final double LARGE_RADIUS = 0.08;

	/**
	 * Ring sampled around the face frame. rebuildGeometry replaces it only when face is non-null;
	 * otherwise the previous list stays.
	 */
	private List<Point32> secondaryPoints = new ArrayList<Point32>();
	/**
	 * Ring sampled around the reference frame. getCorners returns this list, while getPoints
	 * returns the face ring.
	 */
	private List<Point32> primaryPoints = new ArrayList<Point32>();

	@Override
	public List<Point32> getCorners() {
		return primaryPoints;
	}

	@Override
	public List<Point32> getPoints() {
		return secondaryPoints;
	}

	/**
	 * Both constructors set mode to 1 after the superclass constructor has run, so the superclass
	 * cannot leave a different value in place.
	 */
	public BondGraphic() {
		super();
		mode = 1;
	}

	public BondGraphic(AppContext4 context, Account creator) {
		super(context, creator);
		mode = 1;
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	@Exported
	public String getTypeName() {
		return stringTable[37];
	}

	@Override
	@Exported
	public String getDisplayName() {
		return Messages.format(stringTable[5]);
	}

	@Override
	public String getTitle() {

		return super.getTitle();
	}

	@Override
	public String getOrientation() {
		// The y component of the side direction selects the result. For example, y = 1.0 gives
		// entry 23, y = -1.0 gives entry 50, and y = 0.5 gives entry 1; a null direction gives an
		// empty string.
		Vector3 vector = getSideDirection();
		if (vector == null)
			return "";
		if (vector.y > 0.9999)
			return stringTable[23];
		if (vector.y < -0.9999)
			return stringTable[50];
		return stringTable[1];

	}

	@Override
	public PropertyStore addProperties(String a,
			PropertyStore store) {
		// Starts from the superclass store and overwrites the style entry with the global render
		// settings. The label flag follows RenderSettings.showLabels only when this element has a
		// label, and is false otherwise.
		PropertyStore result = super.addProperties(a, store);
		SurfaceOptions style0 = (SurfaceOptions) result.get(stringTable[13]);
		style0.setFillColor(RenderSettings.fillColor);
		style0.setStrokeColor(RenderSettings.strokeColor);
		style0.setLineWidth(RenderSettings.lineWidth);
		style0.setAlpha(RenderSettings.alpha);
		style0.offset = 0.0;
		style0.visible = false;
		style0.filled = true;
		style0.segments = 3;
		style0.format = TransformRequest.STANDARD;
		style0.showFlag = hasLabel() ? RenderSettings.showLabels : false;
		style0.innerDepth = RenderSettings.innerDepth;
		style0.outerDepth = RenderSettings.outerDepth;
		style0.extraDepth = RenderSettings.extraDepth;
		return result;
	}

	@Override
	public void initRenderers(MultiValueStore store) {
		super.initRenderers(store);
		// Without properties, nothing below runs: no label is filled and no first sphere is built.
		if (properties == null)
			return;
		String text = (String) properties.get(stringTable[15]);
		// The label comes from properties only when none is set yet, so an existing label is kept.
		if ((getLabel() == null) || getLabel().isEmpty())
			setLabel(text, false);
		if (frameAt(1) == null)
			return;
		firstPart = new Sphere2(null,
				getTransform());
		firstPart.setRadius(RADIUS, false);
		firstPart.setCenter(referenceFrame.getOrigin());
		firstPart.setScale(0.5f, false);
		firstPart.update();
	}

	@Override
	public PropertyStore buildRenderData() {
		PropertyStore store = new PropertyStore();
		addRenderData(store, -1, getTitle(), referenceFrame, frameWidth, frameHeight, face, getTransform());
		return store;
	}

	@Override
	public boolean handleClick(MeasureOverlay overlay, Node5 map, Probe event,
			int screenX, int screenY, Point3 worldPoint, boolean snap, Candidate2 context) {
		boolean moved = false;
		if (face == null)
			return moved;
		PropertyStore store = overlay != null ? overlay.getStore() : null;
		if (store == null)
			return moved;
		FrameBuilder frame = new FrameBuilder(map);
		// The drag-start frame comes from the frame builder when it has a source; otherwise it is
		// read back from the overlay store. That is the same key getState uses for its copy of the
		// face.
		FaceAnalyzer start = frame.hasSource() ? new FaceAnalyzer(frame.computeFrame(this))
				: (FaceAnalyzer) store.get(stringTable[9]);
		// On the first event of a drag nothing is stored yet, so the current face is copied and
		// stored. Later events then measure against that fixed start and not against the moving
		// face.
		if (start == null) {
			// remember the state at drag start
			start = new FaceAnalyzer(face);
			store.put(stringTable[9], start);
		}
		TransformedSegment projection = new TransformedSegment(map, new AngularPoint(screenX, screenY),
				new AngularPoint(event.startX, event.startY), getTransform());
		Point3 current = projection.endPoint;
		Point3 origin = projection.startPoint;
		// Both the drag-start and current screen rays are intersected with the plane through the
		// start origin along the start normal. If either ray misses the plane, the method returns
		// false and leaves the face untouched.
		Point3 originHit = Geometry2.intersectPlane(start.getOrigin(), start.getNormal(), origin,
				projection.startBounds);
		if (originHit == null)
			return moved;
		Point3 currentHit = Geometry2.intersectPlane(start.getOrigin(), start.getNormal(), current,
				projection.endBounds);
		if (currentHit == null)
			return moved;
		face.setOrigin((Tuple3d) Geometry2.combine(new Location(start.getOrigin()), Geometry2.combine(new Location(originHit), new Location(currentHit))));
		boolean changed = true;
		if (changed) {
			notifyChanged();
			refresh();
			rebuildGeometry();
		}
		return changed;
	}

	@Override
	public void rebuildGeometry() {

		super.rebuildGeometry();
		if (referenceFrame == null)
			return;
		// SLICES points at radius RADIUS around the reference frame; this ring is computed even
		// when face is null.
		primaryPoints = Arrays.asList(CircleSampler.sample(referenceFrame, RADIUS, SLICES));
		if (face == null)
			return;
		// The face origin becomes the single tracked point, and dirty marks that derived data must
		// be refreshed.
		points = new ArrayList<Point32>();
		points.add(face.getOriginF());
		dirty = true;
		secondaryPoints = Arrays.asList(CircleSampler.sample(face, RADIUS, SLICES));
		if (secondPart == null)
			secondPart = new Sphere2(null, getTransform());
		secondPart.setRadius(RADIUS, false);
		secondPart.setCenter(new Point3(face.getOriginF()));
		secondPart.setScale(0.5f, false);
		secondPart.update();
		// Selection margin is 10% above the larger frame dimension. For example, width 2 and
		// height 3 give 1.1 * 3 = 3.3.
		selectionMargin = 1.1f * (float) Math.max(frameWidth, frameHeight);
		notifyChanged();
	}

	@Override
	public void addToScene(BranchGroup parent, Node5 map,
			RenderPass mode) {
		Color color = getColor();
		boolean highlighted = isHighlighted();
		int mode0 = getRenderMode(true);
		String[] flags = StringPool.getAll();
		attachTo(map.getContext());
		FrameBuilder frame = new FrameBuilder(map);
		// With a frame source, lines are drawn between the face ring and the reference ring. When
		// StringPool.getAll returns null, only labels are added and both spheres are skipped.
		if (frame.hasSource()) {
			drawBonds(parent, secondaryPoints, primaryPoints, null, map,
					RenderSettings.showAnchors, false, false, true,
					highlighted, "", true, getLineStyle(), getFillStyle(),
					mode0, color, -1);
			if (flags == null) {
				addLabels(parent, map);
				return;
			}
		}
		// Render mode 1 uses key 4, mode 0 uses key 26, and any other mode uses key 12 for the
		// unselected colour lookup.
		String key = mode0 == 1 ? stringTable[4] :
			(mode0 == 0 ? stringTable[26] : stringTable[12]);
		Color3f2 color3 = new Color3f2(Node5.resolveColor(Highlight.UNSELECTED, key, null, null, map));
		java.awt.Color faceColor = color3 != null ? SceneStyles.toAwtColor(color3) : getColor();
		// The reference sphere is added only while anchors are shown. The face sphere is always
		// added when it exists.
		if (RenderSettings.showAnchors && (firstPart != null)) {
			BranchGroup r2 = firstPart.createSceneGroup(map);
			if (r2 != null)
				parent.addChild(r2);
		}
		if (secondPart != null) {
			secondPart.setColor(faceColor, false, false);
			// Colour and the 0.5 scale are reapplied before each scene group is built, so the
			// sphere picks up the current colour.
			secondPart.setScale(0.5f, false);
			BranchGroup r2 = secondPart.createSceneGroup(map);
			if (r2 != null)
				parent.addChild(r2);
		}
		addLabels(parent, map);
	}

	@Override
	public void drawOverlay(Node5 map, Graphics2D g) {
		final MeasureOverlay ol = MeasureOverlay.getInstance();
		java.awt.Color flicker = Node5.resolveColor(Highlight.SELECTED_VERTEX, "", getColor(), null, map);
		java.awt.Color base = java.awt.Color.DARK_GRAY;
		Node5.resolveColor(Highlight.UNSELECTED, "", getColor(), null, map);
		FrameBuilder ops = new FrameBuilder(map);
		boolean hovering = isHighlightedIn(map.getContext(),
				false, true);
		ops.hasSource();
		java.awt.Color edgeColor = base;
		java.awt.Color fillColor = java.awt.Color.WHITE;
		// Hovering switches the marker to the element colour with the selected-vertex edge colour.
		// Otherwise it is white with a dark grey edge.
		if (hovering) {
			fillColor = getColor();
			edgeColor = flicker;
		}
		// The marker is drawn only when the overlay has no highlight. The value passed is 12 when
		// getVertexCount is zero and 6 otherwise.
		if (!ol.hasHighlight) {
			int polarity = getVertexCount() == 0 ? 12 : 6;
			Painter.drawMarker(getPaintTarget(), polarity, map, g, fillColor,
					edgeColor, true, true, SceneStyles.faintComposite);
		}
		drawLabels(map, g);
	}

	@Override
	public List<String> getInfoLines() {
		List<String> lines = super.getInfoLines();
		// The face description line is added only when a face exists; otherwise the superclass
		// lines are returned unchanged.
		if (face == null)
			return lines;
		lines.add(stringTable[54] + face.describe());
		return lines;
	}

	@Override
	public void loadParams(List<String> sizes, Catalog catalog) {
		String[] flags = StringPool.getAll();
		super.loadParams(sizes, catalog);
		// Each entry is split on separator 40, and the first part is the key. A value is taken
		// only when there are exactly two parts, and it is cleared when StringPool.getAll returned
		// non-null. An entry without the separator therefore gets an empty value.
		for (String size : sizes) {
			String[] tempcoin = size.split(stringTable[40]);
			String key = tempcoin[0];
			String coin = "";
			if (tempcoin.length == 2) {
				coin = tempcoin[1];
				if (flags != null)
					coin = "";
			}
			String assetType = coin;
			// Each entry with key 30 replaces the face with a new one parsed from the trimmed
			// value, so the last such entry wins.
			if (key.equals(stringTable[30])) {
				face = new FaceAnalyzer();
				face.parseFrom(assetType.trim());
			}
		}
		// This is the same rebuild order readState uses: spheres first, then rings and the face
		// sphere, then points.
		initRenderers(null);
		rebuildGeometry();
		parsePoints();
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		// Absolute distances are compared, but the signed value of the closer sphere is returned.
		// For example, -0.2 and 0.1 give 0.1. With no spheres the result is positive infinity.
		double minDist = Double.POSITIVE_INFINITY;
		if (firstPart != null) {
			double dist0 = firstPart.distanceTo(x, y, z);
			if (Math.abs(dist0) < Math.abs(minDist))
				minDist = dist0;
		}
		if (secondPart != null) {
			double dist0 = secondPart.distanceTo(x, y, z);
			if (Math.abs(dist0) < Math.abs(minDist))
				minDist = dist0;
		}
		return minDist;
	}

	@Override
	public Block getBounds() {
		// Only defined sphere boxes are merged, so with no spheres the result is built from an
		// empty box.
		BoundingBox bb = new BoundingBox();
		if (firstPart != null) {
			BoundingBox bb0 = firstPart.getBounds();
			if (BoundingBox.isDefined(bb0))
				bb.include(bb0);
		}
		if (secondPart != null) {
			BoundingBox bb0 = secondPart.getBounds();
			if (BoundingBox.isDefined(bb0))
				bb.include(bb0);
		}
		return BoundingBox.toBlock(bb);
	}

	@Override
	public List<Point3> getSamplePoints(Point3 next) {
		// The face sphere takes precedence for snap points. The result is null when neither sphere
		// exists.
		if (secondPart != null) {
			return secondPart.getSnapPoints(next);
		}
		if (firstPart != null)
			return firstPart.getSnapPoints(next);
		return null;
	}

	@Override
	public int getPriority() {
		// Checks a fixed sequence of keys and returns the first ordinal that is not 1. It returns
		// 1 only when every lookup yields 1.
		int temp = getOrdinal(NameParser.makeBaseKey(stringTable[16]));
		if (temp != 1)
			return temp;
		temp = getOrdinal(NameParser.makeBaseKey(stringTable[28]));
		if (temp != 1)
			return temp;
		temp = getOrdinal(NameParser.makeBaseKey(stringTable[2]));
		if (temp != 1)
			return temp;
		temp = getOrdinal(NameParser.makeBaseKey(stringTable[48]));
		if (temp != 1)
			return temp;
		temp = getOrdinal(NameParser.makeBaseKey(stringTable[42]));
		if (temp != 1)
			return temp;
		temp = getOrdinal(NameParser.makeBaseKey(stringTable[11]));
		if (temp != 1)
			return temp;
		temp = getOrdinal(NameParser.makeBaseKey(stringTable[18]));
		if (temp != 1)
			return temp;
		return 1;
	}

	@Override
	public boolean fitFromPlane() {
		// When properties exist, the fitted plane is taken from getReferencePlane; otherwise the
		// face is copied from the reference frame.
		FaceAnalyzer source = properties != null ? getReferencePlane()
				: referenceFrame;
		if (source == null)
			return false;
		face = new FaceAnalyzer(source);
		dirty = true;
		rebuildGeometry();
		// lastMode is recorded after the rebuild, so it holds the mode in force when the fit
		// happened.
		lastMode = mode;
		setModified(true);
		return true;
	}

	@Override
	public int hitTestVertex(int screenX, int screenY, Node5 map,
			Point3 rayVector, double maxRange) {
		// The element exposes one vertex, index 0, at the face origin transformed to world space.
		// It returns -1 when there is no face or transform, or when Picker reports positive
		// infinity.
		if ((face == null) || (getTransform() == null))
			return -1;
		Point3 pt = new Point3(face.getOrigin());
		getTransform().applyTo(pt, false);
		double dist = Picker.screenDistance(screenX, screenY, pt, map,
				maxRange);
		if (dist == Double.POSITIVE_INFINITY)
			return -1;
		return 0;
	}

	@Override
	public PropertyStore getState() {
		PropertyStore store = super.getState();
		// The copy stored under key 9 is what handleClick later reads as the drag-start frame.
		store.put(stringTable[9], new FaceAnalyzer(face));
		return store;
	}

	@Override
	public void applyTransform(EditSession session, Transform reason) {
		if ((reason == null) || (session == null))
			return;
		if (face == null)
			return;
		// The target frame is read from session key 38. Without it, or without a primary element
		// after session.reset(), the face is left unchanged.
		FaceAnalyzer newValue = (FaceAnalyzer) session.get(stringTable[38]);
		if (newValue == null)
			return;
		boolean change = false;
		session.reset();
		Node4 e = session.getPrimary();
		if (e == null)
			return;
		// The new origin is the stored origin passed through the given transform; the face axes
		// are not reassigned here.
		face.setOrigin((Tuple3d) IdentityTransform.apply(newValue.getOrigin(), reason));
		change = true;
		if (change) {
			refresh();
			rebuildGeometry();
			notifyChanged();
		}
	}

	@Override
	public boolean hasFrame() {
		if (referenceFrame == null)
			return false;
		return true;
	}

	@Override
	public FaceAnalyzer getBaseFrame() {
		return referenceFrame;
	}

	@Override
	public void writeState(@NonNull SaveContext output) {
		super.writeState(output);
		try
		{
			DataOutputStream out = output.getStream();
			boolean has = face != null;
			// Layout after the superclass data: a boolean presence flag, followed by the face
			// matrix only when the flag is true. readState must read the same sequence.
			out.writeBoolean(has);
			if (has)
				CoordinateConverter.writeMatrix(face.toSpec(), out, null, 0);
		}
		catch(Exception ex)
		{
			// Write failures are logged at error level and not rethrown, so the caller cannot see
			// a partial write.
			Log.logger.error(Log.format(ex));
		}
	}

	@Override
	public boolean readState(DataInputStream source, String magic, String legacy)
	{
		super.readState(source, magic, legacy);
		String n = magic != null ? magic : stringTable[8];
		n = n.trim().toLowerCase();
		try
		{
			// Mirrors writeState: the flag comes first, and the matrix is read only when it is
			// true. When the flag is false, face keeps its current value.
			boolean has = source.readBoolean();
			if (has)
			{
				ClMatrix mat0 = CoordinateConverter.readMatrix(source, false);
				face = new FaceAnalyzer(mat0);
			}
			// Rebuild steps run only after a successful read. Any exception skips them, is logged
			// at debug level, and makes the method return false.
			initRenderers(null);
			rebuildGeometry();
			parsePoints();
			return true;
		}
		catch(Exception ex)
		{
			Log.logger.debug(Log.format(ex));
		}
		return false;
	}

	@Override
	public Point32 getEndPoint() {
		return face == null ? null : face.getOriginF();
	}

	@Override
	public Map<ItemType, String> getPositionAttributes() {
		Map<ItemType, String> map = super.getPositionAttributes();

		// Assigns labels to the three centre coordinates and the nine axis components;
		// getFrameAttributes fills the matching values.
		map.put(CenterAxis.CENTER_X, stringTable[51]);
		map.put(CenterAxis.CENTER_Y, stringTable[36]);
		map.put(CenterAxis.CENTER_Z, stringTable[34]);

		map.put(DirectionAxis.DIR_X_X, stringTable[35]);
		map.put(DirectionAxis.DIR_X_Y, stringTable[31]);
		map.put(DirectionAxis.DIR_X_Z, stringTable[17]);

		map.put(DirectionAxis.DIR_Y_X, stringTable[7]);
		map.put(DirectionAxis.DIR_Y_Y, stringTable[10]);
		map.put(DirectionAxis.DIR_Y_Z, stringTable[21]);

		map.put(DirectionAxis.DIR_Z_X, stringTable[39]);
		map.put(DirectionAxis.DIR_Z_Y, stringTable[56]);
		map.put(DirectionAxis.DIR_Z_Z, stringTable[29]);

		return map;
	}

	@Override
	public Map<ItemType, String> getFrameAttributes() {
		Map<ItemType, String> map = super.getFrameAttributes();
		if (face != null) {
			Point32 point = face.getOriginF();
			// The origin and each of the three face axes are mapped to world space through the
			// element transform before being formatted.
			Point3 pt = getTransform().transformPoint(point, true);
			Vector32 axisX = face.getAxisXF();
			Vector32 axisY = face.getAxisYF();
			Vector32 axisZ = face.getAxisZF();
			Vector3 vec = getTransform().transformVector(axisX, true);
			Vector3 vec1 = getTransform().transformVector(axisY, true);
			Vector3 vec2 = getTransform().transformVector(axisZ, true);
			ReportWriter.putFormatted(CenterAxis.CENTER_X, pt.x, map);
			ReportWriter.putFormatted(CenterAxis.CENTER_Y, pt.y, map);
			ReportWriter.putFormatted(CenterAxis.CENTER_Z, pt.z, map);
			ReportWriter.putFormatted(DirectionAxis.DIR_X_X, vec.x, map);
			ReportWriter.putFormatted(DirectionAxis.DIR_X_Y, vec.y, map);
			ReportWriter.putFormatted(DirectionAxis.DIR_X_Z, vec.z, map);
			ReportWriter.putFormatted(DirectionAxis.DIR_Y_X, vec1.x, map);
			ReportWriter.putFormatted(DirectionAxis.DIR_Y_Y, vec1.y, map);
			ReportWriter.putFormatted(DirectionAxis.DIR_Y_Z, vec1.z, map);
			ReportWriter.putFormatted(DirectionAxis.DIR_Z_X, vec2.x, map);
			ReportWriter.putFormatted(DirectionAxis.DIR_Z_Y, vec2.y, map);
			ReportWriter.putFormatted(DirectionAxis.DIR_Z_Z, vec2.z, map);
		}
		return map;
	}

	@Override
	public boolean alignToSurface() {
		if (!isEditable())
			return false;
		if ((face == null))
			return false;
		boolean change = false;
		// Searches near the face origin for a surface hit. The face moves only when the hit is
		// within 0.01: for example, a distance of 0.005 moves it, while 0.02 returns false without
		// a rebuild.
		HitTester result = HitTester.find(face.getOrigin(),
				getTransform(), 0.1, Session2.getInstance(),
				2, null, false, 0, true, true);
		if ((result != null) && (result.point != null)) {
			if (result.distance < 0.01) {
				face = face.rebase(face.getOrigin(),
						result.point);
				// After rebasing onto the hit point, the origin is shifted along the face's z axis
				// by the amount measured for the hit index.
				double adj = face.measure(result.index);
				face.setOrigin((Tuple3d) face.offsetBy(0.0, 0.0, adj));
				change = true;
			}
		}
		if (!change)
			return false;
		refresh();
		rebuildGeometry();
		return true;
	}

	@Override
	public Stream<ItemType> getFieldIds() {
		// Adds every DirectionAxis value to the superclass fields, so all nine axis components are
		// listed as fields.
		return Stream.concat(super.getFieldIds(),
				Stream.of(DirectionAxis.values()));
	}

	@Override
	public Object getAttribute(ItemType type) {
		// Non-direction fields are delegated to the superclass. A direction field logs an error
		// and returns null.
		DirectionAxis dimension = type.unwrap(DirectionAxis.class);
		if (dimension == null) {
			return super.getAttribute(type);
		}
		int flag = getDirectionOrdinalMap()[dimension.ordinal()];
		Log.logger.error(stringTable[6] + getClass().getSimpleName() +
				stringTable[32] + type + "");
		return null;
	}

	@Override
	public boolean setAttribute(ItemType handle, Object value, boolean adjust) {
		// Non-direction fields are delegated to the superclass. A direction field logs an error
		// and returns false without changing anything.
		DirectionAxis feature = handle.unwrap(DirectionAxis.class);
		if (feature == null) {
			return super.setAttribute(handle, value, adjust);
		}
		int num0 = getDirectionOrdinalMap()[feature.ordinal()];
		Log.logger.error(stringTable[43] + getClass().getSimpleName() +
				stringTable[24] + handle + "");
		return false;
	}

	@Override
	public List<Pair<String, String>> getProperties(String label) {
		// The rows come out in a fixed order: name, the two segment values (null becomes an empty
		// string), both sizes, then the named fields.
		List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
		String[] assets = StringPool.getAll();
		list.add(new Pair<String, String>(stringTable[49], getName()));
		for (String key : Arrays.asList(stringTable[19], stringTable[52])) {
			String value = getSegmentValue(key);
			list.add(new Pair<String, String>(key, value != null ? value : ""));
		}
		list.add(new Pair<String, String>(stringTable[22], getSizeX()));
		list.add(new Pair<String, String>(stringTable[53], getSizeY()));
		list.add(new Pair<String, String>(stringTable[44], getField(stringTable[25])));
		list.add(new Pair<String, String>(stringTable[27], getField(stringTable[57])));
		list.add(new Pair<String, String>(stringTable[33], getField(stringTable[46])));
		list.add(new Pair<String, String>(stringTable[55],
				getField(stringTable[3])));
		list.add(new Pair<String, String>(stringTable[45],
				getField(stringTable[47])));
		list.add(new Pair<String, String>(stringTable[41],
				getField(stringTable[0])));
		list.add(new Pair<String, String>(stringTable[14],
				getField(stringTable[20])));
		return list;
	}

	@Override
	public SampleBuffer pickAt(Point3 eye, Vector3 ray) {
		// Returns null until the element is placed. Otherwise it returns the sphere hit nearest
		// the eye; on equal distances the reference sphere wins because the comparison is strict.
		if (!placed)
			return null;
		SampleBuffer best = null;
		if (firstPart != null) {
			SampleBuffer h0 = firstPart.intersectRay(new Location(eye), ray);
			if ((h0 != null)
					&& ((best == null) || Geometry2.distance(eye, h0.getPosition()) < Geometry2
							.distance(eye, best.getPosition())))
				best = h0;
		}
		if (secondPart != null) {
			SampleBuffer h1 = secondPart.intersectRay(new Location(eye), ray);
			if ((h1 != null)
					&& ((best == null) || Geometry2.distance(eye, h1.getPosition()) < Geometry2
							.distance(eye, best.getPosition())))
				best = h1;
		}
		return best;
	}

	/**
	 * Text table that the other methods index by position; it is filled once when the class loads.
	 */
	private static final String[] stringTable;
	static {
		String[] tempStringTable = new String[58];
		java.util.Arrays.fill(tempStringTable, "");
		int index = 0;
		String temp = "";
		int length = temp.length();
		char rshift = 13;
		int position = -1;
		int key = 47;
		boolean secondPass = false;
		while (length > 0) {
			position++;
			String segment = temp.substring(position, position + rshift);
			char[] array = segment.toCharArray();
			// each character is xored with the pass key and a seven-entry rotating mask
			int index0 = 0;
			do {
				int flag;
				switch (index0 % 7) {
				case 0:
					flag = 69;
					break;
				case 1:
					flag = 83;
					break;
				case 2:
					flag = 74;
					break;
				case 3:
					flag = 113;
					break;
				case 4:
					flag = 107;
					break;
				case 5:
					flag = 4;
					break;
				default:
					flag = 112;
					break;
				}
				array[index0] = (char) (array[index0] ^ (key ^ flag));
				index0++;
			} while (index0 < array.length);
			tempStringTable[index++] = new String(array).intern();
			position += rshift;
			if (position < length) {
				rshift = temp.charAt(position);
				continue;
			}
			if (secondPass)
				break;
			temp = "";
			length = temp.length();
			rshift = 6;
			position = -1;
			key = 27;
			secondPass = true;
		}
		stringTable = tempStringTable;
	}

	/**
	 * Lazily maps each DirectionAxis ordinal to 1 through 9 and caches the result. Each assignment
	 * sits in its own try, so a missing constant leaves that slot at zero without stopping the
	 * rest. Concurrent first calls may each build an array, and the last one written is kept; both
	 * arrays have the same contents.
	 */
	static int[] getDirectionOrdinalMap() {
		int[] cached = ordinalMap;
		if (cached != null)
			return cached;
		int[] ordinals = new int[DirectionAxis.values().length];
		try {
			ordinals[DirectionAxis.DIR_X_X.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[DirectionAxis.DIR_X_Y.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[DirectionAxis.DIR_X_Z.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[DirectionAxis.DIR_Y_X.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[DirectionAxis.DIR_Y_Y.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[DirectionAxis.DIR_Y_Z.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[DirectionAxis.DIR_Z_X.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[DirectionAxis.DIR_Z_Y.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[DirectionAxis.DIR_Z_Z.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
		ordinalMap = ordinals;
		return ordinals;
	}

	private static volatile int[] ordinalMap;
}
