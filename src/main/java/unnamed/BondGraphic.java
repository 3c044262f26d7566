package unnamed;

import geometry.ClMatrix;
import geometry.Color3f2;
import geometry.Point2i;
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

	private Sphere2 firstPart;
	private Sphere2 secondPart;

	public static final int SLICES = 32;
	public static final double RADIUS = 0.05;
	public static final double HOVER_RADIUS = 0.03;
	public static final double LARGE_RADIUS = 0.08;

	private List<Point32> secondaryPoints = new ArrayList<Point32>();
	private List<Point32> primaryPoints = new ArrayList<Point32>();

	@Override
	public List<Point32> getPrimaryPoints() {
		return primaryPoints;
	}

	@Override
	public List<Point32> getSecondaryPoints() {
		return secondaryPoints;
	}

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
	public String getLabel() {
		return stringTable[37];
	}

	@Override
	@Exported
	public String getDescription() {
		return Messages.format(stringTable[5]);
	}

	@Override
	public String getTitle() {

		return getBaseTitle();
	}

	@Override
	public String getOrientationLabel() {
		Vector3 vector = getPrimaryDirection();
		if (vector == null)
			return "";
		if (vector.y > 0.9999)
			return stringTable[23];
		if (vector.y < -0.9999)
			return stringTable[50];
		return stringTable[1];

	}

	@Override
	public PropertyStore applyStyle(String a,
			PropertyStore store) {
		PropertyStore result = super.applyStyle(a, store);
		StyleRecord style0 = (StyleRecord) result.get(stringTable[13]);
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
		if (properties == null)
			return;
		String text = (String) properties.get(stringTable[15]);
		if ((getLabelText() == null) || getLabelText().isEmpty())
			setLabelText(text, false);
		if (getSecondaryPart() == null)
			return;
		firstPart = new Sphere2(null,
				getTransform());
		firstPart.setRadius(RADIUS, false);
		firstPart.setCenter(getCenter(), false);
		firstPart.setScale(0.5f, false);
		firstPart.update();
	}

	@Override
	public PropertyStore buildDefaultState() {
		PropertyStore store = new PropertyStore();
		populateState(store, -1, getTitle(), primaryFace, sizeX, sizeY, face, getTransform());
		return store;
	}

	@Override
	public boolean dragTo(MeasureOverlay overlay, Node5 map, PointerEvent event,
			int screenX, int screenY, Point3 worldPoint, boolean snap, DragContext context) {
		boolean moved = false;
		if (face == null)
			return moved;
		PropertyStore store = overlay != null ? overlay.getDragState() : null;
		if (store == null)
			return moved;
		FrameBuilder frame = new FrameBuilder(map);
		FaceAnalyzer start = frame.hasSource() ? frame.sourceFor(this)
				: (FaceAnalyzer) store.get(stringTable[9]);
		if (start == null) {
			// remember the state at drag start
			start = new FaceAnalyzer(face);
			store.put(stringTable[9], start);
		}
		DragProjection projection = new DragProjection(map, new Point2i(screenX, screenY),
				new Point2i(event.pressX, event.pressY), getTransform());
		Point3 current = projection.getCurrent();
		Point3 origin = projection.getStart();
		Point3 originHit = Geometry2.intersectPlane(start.getCenter(), start.getNormal(), origin,
				projection.startDirection);
		if (originHit == null)
			return moved;
		Point3 currentHit = Geometry2.intersectPlane(start.getCenter(), start.getNormal(), current,
				projection.currentDirection);
		if (currentHit == null)
			return moved;
		face.setCenter((Tuple3d) Geometry2.combine(currentHit, Geometry2.combine(currentHit, originHit)));
		boolean changed = true;
		if (changed) {
			clearCache();
			refresh();
			rebuildGeometry();
		}
		return changed;
	}

	@Override
	public void rebuildGeometry() {

		super.rebuildGeometry();
		if (primaryFace == null)
			return;
		primaryPoints = Arrays.asList(CircleSampler.sample(primaryFace, RADIUS, SLICES));
		if (face == null)
			return;
		pointList = new ArrayList<Point32>();
		pointList.add(face.getPoint());
		dirty = true;
		secondaryPoints = Arrays.asList(CircleSampler.sample(face, RADIUS, SLICES));
		if (secondPart == null)
			secondPart = new Sphere2(null, getTransform());
		secondPart.setRadius(RADIUS, false);
		secondPart.setCenter((Tuple3) face.getPoint(), false);
		secondPart.setScale(0.5f, false);
		secondPart.update();
		radiusScale = 1.1f * (float) Math.max(sizeX, sizeY);
		notifyChanged();
	}

	@Override
	public void addToScene(BranchGroup parent, Node5 map,
			RenderPass mode) {
		Color color = getColor();
		boolean highlighted = isHighlighted();
		int mode0 = getLabelMode(true);
		String[] flags = StringPool.getAll();
		attachTo(map.getContext());
		FrameBuilder frame = new FrameBuilder(map);
		if (frame.hasSource()) {
			drawBonds(parent, secondaryPoints, primaryPoints, null, map,
					RenderSettings.showAnchors, false, false, true,
					highlighted, "", true, getLineStyle(), getFillStyle(),
					mode0, color, -1);
			if (flags == null) {
				addOverlay(parent, map);
				return;
			}
		}
		String key = mode0 == 1 ? stringTable[4] :
			(mode0 == 0 ? stringTable[26] : stringTable[12]);
		Color3f2 color3 = Node5.resolveColor(Highlight.UNSELECTED, key, null, map);
		java.awt.Color faceColor = color3 != null ? SceneStyles.toAwtColor(color3) : getColor();
		if (RenderSettings.showAnchors && (firstPart != null)) {
			KeyedGroup r2 = firstPart.render(map, this).payload;
			if (r2 != null)
				parent.addChild(r2);
		}
		if (secondPart != null) {
			secondPart.setColor(faceColor, false, false);
			secondPart.setScale(0.5f, false);
			KeyedGroup r2 = secondPart.render(map, this).payload;
			if (r2 != null)
				parent.addChild(r2);
		}
		addOverlay(parent, map);
	}

	@Override
	public void paintOverlay(Node5 map, Graphics2D g) {
		final MeasureOverlay ol = MeasureOverlay.getInstance();
		java.awt.Color flicker = Node5.pickColor(Highlight.SELECTED_VERTEX, "", getColor(), null, map);
		java.awt.Color base = java.awt.Color.DARK_GRAY;
		Node5.pickColor(Highlight.UNSELECTED, "", getColor(), null, map);
		FrameBuilder ops = new FrameBuilder(map);
		boolean hovering = isHighlightedIn(map.getContext(),
				false, true);
		ops.hasSource();
		java.awt.Color edgeColor = base;
		java.awt.Color fillColor = java.awt.Color.WHITE;
		if (hovering) {
			fillColor = getColor();
			edgeColor = flicker;
		}
		if (!ol.hasHighlight) {
			int polarity = getVertexCount() == 0 ? 12 : 6;
			Painter.paint(getPaintTarget(), polarity, map, g, fillColor,
					edgeColor, true, true, SceneStyles.faintComposite);
		}
		paintBase(map, g);
	}

	@Override
	public List<String> getInfoLines() {
		List<String> lines = super.getInfoLines();
		if (face == null)
			return lines;
		lines.add(stringTable[54] + face.describe());
		return lines;
	}

	@Override
	public void parseProperties(List<String> sizes, Catalog catalog) {
		String[] flags = StringPool.getAll();
		super.parseProperties(sizes, catalog);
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
			if (key.equals(stringTable[30])) {
				face = new FaceAnalyzer();
				face.parseFrom(assetType.trim());
			}
		}
		initRenderers(null);
		rebuildGeometry();
		finishLoad();
	}

	@Override
	public double distanceTo(double x, double y, double z) {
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
	public BoundingBox getBounds() {
		BoundingBox bb = new BoundingBox();
		if (firstPart != null) {
			BoundingBox bb0 = firstPart.getBounds();
			if (BoundingBox.isValid(bb0))
				bb.include(bb0);
		}
		if (secondPart != null) {
			BoundingBox bb0 = secondPart.getBounds();
			if (BoundingBox.isValid(bb0))
				bb.include(bb0);
		}
		return bb;
	}

	@Override
	public List<Point3> getSnapPoints(Point3 next) {
		if (secondPart != null) {
			return secondPart.getSnapPoints(next);
		}
		if (firstPart != null)
			return firstPart.getSnapPoints(next);
		return null;
	}

	@Override
	public int getKind() {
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
	public boolean assignFromSource() {
		FaceAnalyzer source = properties != null ? findSource()
				: primaryFace;
		if (source == null)
			return false;
		face = new FaceAnalyzer(source);
		dirty = true;
		rebuildGeometry();
		lastMode = mode;
		setDirty(true);
		return true;
	}

	@Override
	public int hitTest(int screenX, int screenY, Node5 map,
			Point3 rayVector, double maxRange) {
		if ((face == null) || (getTransform() == null))
			return -1;
		Point3 pt = new Point3(face.getCenter());
		getTransform().applyTo(pt, false);
		double dist = Picker.pick(screenX, screenY, pt.x, pt.y, pt.z, map,
				maxRange);
		if (dist == Double.POSITIVE_INFINITY)
			return -1;
		return 0;
	}

	@Override
	public PropertyStore getState() {
		PropertyStore store = super.getState();
		store.put(stringTable[9], new FaceAnalyzer(face));
		return store;
	}

	@Override
	public void applyEdit(EditSession session, Transform reason) {
		if ((reason == null) || (session == null))
			return;
		if (face == null)
			return;
		FaceAnalyzer newValue = (FaceAnalyzer) session.getValue(stringTable[38]);
		if (newValue == null)
			return;
		boolean change = false;
		session.reset();
		Domain e = session.getPrimary();
		if (e == null)
			return;
		face.setCenter((Tuple3d) IdentityTransform.transform(newValue.getCenter(), reason));
		change = true;
		if (change) {
			refresh();
			rebuildGeometry();
			clearCache();
		}
	}

	@Override
	public boolean hasPrimaryPart() {
		if (primaryFace == null)
			return false;
		return true;
	}

	@Override
	public FaceAnalyzer getPrimaryPart() {
		return primaryFace;
	}

	@Override
	public void writeState(@NonNull SaveContext output) {
		super.writeState(output);
		try
		{
			DataOutputStream out = output.getStream();
			boolean has = face != null;
			out.writeBoolean(has);
			if (has)
				CoordinateConverter.write(face.toSpec(), out);
		}
		catch(Exception ex)
		{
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
			boolean has = source.readBoolean();
			if (has)
			{
				ClMatrix mat0 = CoordinateConverter.read(source, false);
				face = new FaceAnalyzer(mat0);
			}
			initRenderers(null);
			rebuildGeometry();
			finishLoad();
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
		return face == null ? null : face.getPoint();
	}

	@Override
	public Map<ItemType, String> getPropertyNames() {
		Map<ItemType, String> map = super.getPropertyNames();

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
	public Map<ItemType, String> getPropertyValues() {
		Map<ItemType, String> map = super.getPropertyValues();
		if (face != null) {
			Point32 point = face.getPoint();
			Point3 pt = getTransform().transformPoint(point, true);
			Vector32 axisX = face.getAxisX();
			Vector32 axisY = face.getAxisY();
			Vector32 axisZ = face.getAxisZ();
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
		HitTester result = HitTester.find(face.getCenter(),
				getTransform(), 0.1, Session2.getSession(),
				2, null, false, 0, true, true);
		if ((result != null) && (result.point != null)) {
			if (result.distance < 0.01) {
				face = face.rebase(face.getCenter(),
						result.point);
				double adj = face.measure(result.index);
				face.setCenter((Tuple3d) face.offsetBy(0.0, 0.0, adj));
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
	public Stream<ItemType> getAllFeatures() {
		return Stream.concat(super.getAllFeatures(),
				Stream.of(ExtraKind.values()));
	}

	@Override
	public Object getValue(ItemType type) {
		DirectionAxis dimension = type.as(DirectionAxis.class);
		if (dimension == null) {
			return super.getValue(type);
		}
		int flag = getDirectionOrdinalMap()[dimension.ordinal()];
		Log.logger.error(stringTable[6] + getClass().getSimpleName() +
				stringTable[32] + type + "");
		return null;
	}

	@Override
	public boolean setValue(ItemType handle, Object value, boolean adjust) {
		DirectionAxis feature = handle.as(DirectionAxis.class);
		if (feature == null) {
			return super.setValue(handle, value, adjust);
		}
		int num0 = getDirectionOrdinalMap()[feature.ordinal()];
		Log.logger.error(stringTable[43] + getClass().getSimpleName() +
				stringTable[24] + handle + "");
		return false;
	}

	@Override
	public List<Pair<String, String>> getDetailPairs(String label) {
		List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
		String[] assets = StringPool.getAll();
		list.add(new Pair<String, String>(stringTable[49], getDisplayText()));
		for (String key : Arrays.asList(stringTable[19], stringTable[52])) {
			String value = getPropertyValue(key);
			list.add(new Pair<String, String>(key, value != null ? value : ""));
		}
		list.add(new Pair<String, String>(stringTable[22], getLengthValue()));
		list.add(new Pair<String, String>(stringTable[53], getAngleValue()));
		list.add(new Pair<String, String>(stringTable[44], getFormattedValue(stringTable[25])));
		list.add(new Pair<String, String>(stringTable[27], getFormattedValue(stringTable[57])));
		list.add(new Pair<String, String>(stringTable[33], getFormattedValue(stringTable[46])));
		list.add(new Pair<String, String>(stringTable[55],
				getFormattedValue(stringTable[3])));
		list.add(new Pair<String, String>(stringTable[45],
				getFormattedValue(stringTable[47])));
		list.add(new Pair<String, String>(stringTable[41],
				getFormattedValue(stringTable[0])));
		list.add(new Pair<String, String>(stringTable[14],
				getFormattedValue(stringTable[20])));
		return list;
	}

	@Override
	public SampleBuffer pickAt(Point3 eye, Vector3 ray) {
		if (!isReady())
			return null;
		SampleBuffer best = null;
		if (firstPart != null) {
			SampleBuffer h0 = firstPart.pickAt(eye, ray);
			if ((h0 != null)
					&& ((best == null) || Geometry2.distance(eye, h0.getPosition()) < Geometry2
							.distance(eye, best.getPosition())))
				best = h0;
		}
		if (secondPart != null) {
			SampleBuffer h1 = secondPart.pickAt(eye, ray);
			if ((h1 != null)
					&& ((best == null) || Geometry2.distance(eye, h1.getPosition()) < Geometry2
							.distance(eye, best.getPosition())))
				best = h1;
		}
		return best;
	}

	private static final String[] stringTable;
	static {
		String[] tempStringTable = new String[58];
		int index = 0;
		String temp = "";
		int length = temp.length();
		char rshift = 13;
		int position = -1;
		int key = 47;
		boolean secondPass = false;
		while (true) {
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
