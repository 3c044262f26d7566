/*
 * A point label that appears in 3D as a square quad facing along the line from the scene point to
 * its position, and in 2D as a marker drawn with Graphics2D. Its position comes in through
 * setPoint from selection, dragging and text loading, or through setTransform from binary loading.
 * buildBillboard stores the quad's Shape3D in a PropertyStore on the SceneBinding under the key
 * "shape", and updateAppearance later fetches it by that key to replace its appearance, so it only
 * has an effect after buildBillboard has added the shape. The base class's visible field decides
 * whether getPosition returns a point or null, and whether refreshBounds and intersects do
 * anything.
 */
package unnamed;

import geometry.Point3;
import geometry.Point32;
import geometry.Tuple3;
import geometry.Transform;
import geometry.Vector3;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3f;

/**
 * 以面向观察者的四边形显示的点对象。
 */
public class BillboardLabelObject extends AbstractVisualObject {

	private static final int DEFAULT_DEPTH = 3;
	private static final String DEFAULT_TEXT;
	/**
	 * Returned by getTypeId.
	 */
	public static final int TYPE_ID = 3204;

	/**
	 * 构造函数。
	 */
	public BillboardLabelObject() {
		super();
		setSelectable(false, false);
		setVisibleIn3d(true, false);
		setLabel(strings6[4], false);
		setCoordinateSpace(CoordinateSpace.LOCAL);
	}

	/**
	 * 构造函数。
	 *
	 * @param context 应用程序上下文
	 * @param account 账户
	 */
	public BillboardLabelObject(final AppContext4 context, final Account account) {
		// Unlike the no-argument constructor, this path also resets the stamp and makes the object
		// movable through initDefaults.
		super(context, account);
		setLabel(strings6[4], false);
        initDefaults(); // 初始化默认值
	}

	/**
	 * 将对象附加到应用程序上下文和账户上下文。
	 *
	 * @param appContext 应用程序上下文
	 * @param account    账户
	 */
	@Override
	public void init(final AppContext4 appContext, final Account account) {
		// Defaults are applied after the parent's init, so these values are set last.
		super.init(appContext, account);
        initDefaults(); // 初始化默认值
	}

    /**
     * 初始化默认值。
     */
    private void initDefaults() {
		setSelectable(false, false);
		setVisibleIn3d(true, false);
		setCoordinateSpace(CoordinateSpace.LOCAL);
		setStamp(0L, false);
		setActive(true);
		setMovable(true, false);
	}

	/**
	 * 暂无具体实现。
	 */
	@Override
	public void clearCache() {

	}

	@Override
	public void onAttached(final Object source, final Catalog catalog) {
		// Visibility is set before the parent's step, which calls refreshBounds; that override
		// does nothing while the visible field is false.
		setVisible(true, false);
		super.onAttached(source, catalog);
	}

	@Override
	public boolean applyName(final String name, final boolean trackChange, final boolean markDirty) {
		// A null or "" name is replaced by strings6[9], while a blank name such as " " is kept,
		// because only equality with "" is tested.
		return super.applyName((name == null) || name.equals("") ? strings6[9] : name, trackChange, markDirty);
	}

	/**
	 * 是否悬停时显示特殊效果。
	 *
	 * @return always false
	 */
	@Override
	public boolean isHoverable() {
		return false;
	}

	/**
	 * 获取对象的缩放比例。
	 *
	 * @return 返回缩放比例
	 */
	@Override
	public double getScale() {
		// The setting is cast to Double and unboxed, so a missing setting throws
		// NullPointerException and a non-Double one throws ClassCastException.
		return (double) getContext().getSettings().get(strings6[6]);
	}

	/**
	 * 更新对象的表面外观。
	 *
	 * @param u 包含图形数据的对象，可为null
	 * @return 始终为true
	 */
	@Override
	public boolean updateAppearance(final SceneBinding u) {
		// A missing binding, user data or stored shape each returns true with no change; only when
		// all three exist is the appearance replaced.
		if (u == null) {
			return true;
		}

		final PropertyStore userData = (PropertyStore) u.getUserData();
		if (userData == null) {
			return true;
		}

		// strings6[5] and strings6[18] are both "shape", so this finds the shape that
		// buildBillboard stored.
		final Shape3D sf = (Shape3D) userData.get(strings6[5]);
		if (sf == null) {
			return true;
		}

		final Node5 scene = u.view;
		sf.setAppearance(Node5.createAppearance(Highlight.UNSELECTED, strings6[15], "", null, Color.WHITE, scene, true));
		return true;
	}

	/**
	 * 构建在给定场景中面向观察者显示的Java3D四边形。
	 *
	 * @param scene 场景
	 * @param item  对象
	 * @return 返回
	 */
	@Override
	public SceneBinding buildBillboard(final Node5 scene, final Object item) {
		// The parent supplies the branch group and sets the binding's view, which updateAppearance
		// later reads.
		final SceneBinding u = super.buildBillboard(scene, item);
		final BranchGroup bg = u.branch;

		final Appearance appearance = Node5.createAppearance(Highlight.UNSELECTED, strings6[12], "", null, Color.WHITE, scene, true);
		// The "size" setting is the half-width and the half-height, so a size of 2 gives a 4 by 4
		// quad.
		final double radius = (double) getContext().getSettings().get(strings6[16]);
		final Point3 falloutCenter = scene.getPoint(getTransforms());
		double textWidth = radius;
		double textHeight = radius;
		final Probe feature = scene.getProbe();
		// Without a probe the binding is returned with no shape and no user data, so
		// updateAppearance later leaves it unchanged.
		if (feature == null) {
			return u;
		}

		final Candidate2 candidate = feature.getLocator();
		Vector3 up = new Vector3(Geometry2.defaultAxis());
		if (candidate != null) {
			up = candidate.getUpVector();
		}

		// 计算四边形位置
		final Point32 objectPosition = getPosition();
		// getPosition is null while hidden, so this code expects a visible object.
		final Vector3 normal = new Vector3(objectPosition.x - falloutCenter.x, objectPosition.y - falloutCenter.y, objectPosition.z - falloutCenter.z);
		normal.normalize();
		// right is perpendicular to both normal and up, and with up it forms the quad's in-plane
		// axes.
		final Vector3 right = Geometry2.cross(normal, up);

		final FaceAnalyzer t3 = new FaceAnalyzer();
		t3.setOrigin((Tuple3f) objectPosition);
		t3.setAxes(right, up, false, false);

		final QuadArray array = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2);
		// Corners run bottom-left, bottom-right, top-right, top-left in right/up terms; for a size
		// of 2 they lie at (-2,-2), (2,-2), (2,2), (-2,2).
		array.setCoordinate(0, t3.offsetBy(-textWidth, -textHeight, 0));
		array.setCoordinate(1, t3.offsetBy(textWidth, -textHeight, 0));
		array.setCoordinate(2, t3.offsetBy(textWidth, textHeight, 0));
		array.setCoordinate(3, t3.offsetBy(-textWidth, textHeight, 0));

		// Texture corners follow the same order, so (0,0) to (1,1) covers the whole quad upright.
		array.setTextureCoordinate(0, 0, new TexCoord2f(0.0f, 0.0f));
		array.setTextureCoordinate(0, 1, new TexCoord2f(1.0f, 0.0f));
		array.setTextureCoordinate(0, 2, new TexCoord2f(1.0f, 1.0f));
		array.setTextureCoordinate(0, 3, new TexCoord2f(0.0f, 1.0f));

		final Shape3D sf = new Shape3D(array, appearance);
		// Java 3D allows setAppearance on a live or compiled shape only when this capability is
		// set, and updateAppearance depends on that call.
		sf.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		bg.addChild(sf);

		final PropertyStore userData = new PropertyStore();
		userData.put(strings6[18], sf); // 保存对 Shape3D 的引用
		u.setUserData(userData);
		return u;
	}

	/**
	 * 判断图形是否可被命中。此对象始终为false。
	 *
	 * @param main 图形数据
	 * @param i    索引
	 */
	@Override
	public boolean acceptsHit(final SceneBinding main, final int i) {
		return false;
	}

	@Override
	public void onSelected(final MeasureOverlay overlay, final Node5 scene, Point3 point, final int modifiers, final Candidate2 candidate, final boolean clearSelection) {
		// Unlike the parent, this runs even while hidden, ignores clearSelection and passes false
		// to setPoint.
		final Point3 point3d = Transforms.toLocal(point, getTransforms());
		setPoint(Position.CENTER, point3d, false);
		invalidate();
	}

	@Override
	public void loadFromLines(final List<String> lines, final ItemLookup catalog) {
		boolean hideTarget = false;

		final Counter[] counters = Messages.getCounters();
		final Iterator<String> iterator = lines.iterator();
		// 没有计数器时第一行不经 hasNext 检查直接读取
		boolean readFirst = counters == null && iterator.hasNext();

		while (readFirst || iterator.hasNext()) {
			readFirst = false;
			final String[] parts = iterator.next().split(strings6[3]);
			final String key = parts[0];

			String value = "";
			// A value is taken only when the line has exactly one '=': "POSITION=1 2 3" gives "1 2
			// 3", while "POSITION" or "A=B=C" gives "".
			if (parts.length == 2) {
				value = parts[1];
				if (value.isBlank()) {
					value = "";
				}
			}

			// A TARGET line sets hideTarget, which also applies to every later line. When counters
			// exist the line is consumed here; otherwise it falls through and its own value is
			// parsed as a position.
			if (key.equals(strings6[2])) {
				hideTarget = "".equals(value.trim());
				if (counters != null) {
					continue;
				}
			} else if (!key.equals(strings6[8])) {
				continue;
			}

			// Unless hideTarget is set, the catalog item named by this object's title is passed to
			// the parser along with the text.
			final Point3 positionPoint = Flags.parseLocation(value, hideTarget ? null : ((Catalog) catalog).findByName(getTitle()));
			setPoint(Position.CENTER, positionPoint, false);
		}

		// Bounds are recomputed once, after every line has been applied.
		refreshBounds();
        setDirty(true);
	}

	@Override
	public List<String> toLines() {
		final List<String> lines = new ArrayList<>();

		// A written "POSITION=" line splits back into the key POSITION when loaded, as long as the
		// formatted position holds no '='. Nothing is written after the header while the label is
		// hidden.
		lines.add(strings6[17]);

		final Point32 position = this.getPosition();
		if (position != null) {
			lines.add(strings6[10] + ItemLookup.format(position));
		}

		return lines;
	}

	@Override
	public void onRemoved() {

	}

	/**
	 * 检查是否可选。
	 *
	 * @return 覆盖层正在拖动时为false，否则为true
	 */
	@Override
    public boolean canInteract(final MeasureOverlay overlay, final Node5 scene) {
		// Unlike the parent, which answers !visible, this refuses interaction only while the
		// overlay is dragging.
		if (overlay != null && overlay.isDragging())
			return false;

		return true;
	}

	@Override
	public boolean refreshAfterMove(final boolean updateName, final Node5 scene, final Probe sel, final int x, final int y, final Point3 point, final boolean changed, final boolean notifyListeners) {
		// Interactivity is checked before the move is applied.
		boolean ret = canInteract(MeasureOverlay.getInstance(), scene);

		if (changed) {
			setModified(new Date());

			// 更新位置
			final Point3 point3d = Transforms.toLocal(point, getTransforms());
			// Bounds are refreshed after setPoint, so they use the new position, and listeners are
			// notified last.
			setPoint(Position.CENTER, point3d, false);
			invalidate();
			refreshBounds();
			setDirty(true);
			notifyChange(ChangeKind.STRUCTURE_MODIFIED, true);
		}

		return ret;
	}

	@Override
	public void setSelectable(final boolean isPickable) {

	}

	/**
     * 查找邻居点。
     */
	@Override
	public ArrayList<Point3> findNeighbours(final Point3 p) {
		// Returns null rather than an empty list, so callers must check for null.
		return null;
	}

	/**
	 * 处理项中的事件。
	 *
	 * @param eventType 事件类型
	 * @param data      事件数据
	 */
	@Override
	public void onEvent(final EditSession eventType, final Transform data) {

	}

	@Override
	public String getTypeName() {
		return strings6[14];
	}

	@Override
	public String getDisplayName() {
		return getTypeName();
	}

	@Override
	public void draw(final Node5 scene, final Graphics2D g) {
		final Color circleColor = Node5.resolveColor(Highlight.SELECTED_VERTEX, "", getFillColor(), null, scene);

		// 对象在场景中的位置
		final Point3 point3d = Transforms.toWorld(getPosition(), getTransforms());

		// 计算标记大小
		final Counter[] counters = Messages.getCounters();
		final double distance = scene.getPoint(null).distance(point3d);
		final double scale = (double) getContext().getSettings().get(strings6[6]);
		int radius;
		if (!isVisible()) {
			radius = (int) (distance * scale);
		} else {
			// A visible label uses a fixed 12-pixel marker. A hidden one scales with distance: 50
			// × 0.1 gives 5, and 3 × 0.1 = 0.3 truncates to 0, which is raised to 1 below.
			radius = 12;
		}

		if (radius == 0) {
			radius = 1;
		}

		final Composite alph = isVisible() ? SceneStyles.faintComposite : SceneStyles.halfTransparentComposite;
		final boolean sphere = isVisible();
		Painter.drawMarker(point3d, radius, scene, g, getFillColor(), circleColor, true, sphere, alph);
		super.draw(scene, g);
		// When Counter.bT() returns 0, a new three-slot array is installed; because that array is
		// non-null, loadFromLines then consumes TARGET lines instead of parsing them.
		if (Counter.bT() == 0) {
			Messages.setCounters(new Counter[3]);
		}
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	/**
	 * 判断项是否被给定的选择对象包围
	 */
	@Override
	public boolean isInRegion(final PickOutcome sel) {
		// Unlike the parent, this does not check visibility.
		return sel.encloses(Transforms.toWorld(getPosition(), getTransforms()));
	}

    /**
     * 获取属性标签。
     */
	@Override
	public Map<ItemType, String> getPropertyNames() {
		final Map<ItemType, String> labels = super.getPropertyNames();

		labels.put(CenterAxis.CENTER_X, Messages.get(strings6[13]));
		labels.put(CenterAxis.CENTER_Y, Messages.get(strings6[11]));
		labels.put(CenterAxis.CENTER_Z, Messages.get(strings6[0]));
		return labels;
	}

	@Override
	public Map<ItemType, String> getPropertyDescriptions() {
		final Map<ItemType, String> labels = super.getPropertyDescriptions();
		// Each CenterAxis value gets a description added to the parent's map.
		java.util.stream.Stream.of(CenterAxis.values()).forEach(t -> addPropertyDescription(t, labels));
		return labels;
	}

	@Override
	public Defaults2[] getSupportedTypes() {
		return RenderModes.ALTERNATE;
	}

	@Override
	public int getMinSize() {
		return 0;
	}

	@Override
	public int getMaxSize() {
		return 0;
	}

	@Override
	public int getMinCount() {
		return 0;
	}

	@Override
	public int getMaxCount() {
		return 0;
	}

	@Override
	public void refreshBounds() {
		// A hidden label keeps its previous bounds.
		if (!visible) {
			return;
		}

		setDirty(isModified());
		// The local bounds hold only the origin, while the world bounds take the position.
		localBounds = new Block();
		worldBounds = new Block();
		localBounds.include(0, 0, 0);
		worldBounds.add((Tuple3) getPosition());
	}

	@Override
	public void save(final @NonNull SaveContext saveContext) {
		try {
			Flags.writePoint(getPosition(), null, saveContext.getStream());
		} catch (final Exception e) {
			// Errors are logged and not rethrown.
			Log.logger.error(Messages.get(strings6[7]));
		}
	}

	@Override
	public boolean load(final DataInputStream in, final String dataName, final String typeName) {
		try {
			final Point32 pointOut = new Point32();
			Flags.readPoint(in, dataName, null, pointOut);
			// A non-null point reaches setPositionDouble, which sets visible to true, so loading
			// shows the label.
			setTransform((Tuple3) pointOut, false);
			setDirty(true);
			return true;
		} catch (final Exception e) {
			Log.logger.error(Messages.get(strings6[1]));
		}
		return false;
	}

	/** Whether the label's position lies in {@code box}. */
	@Override
	public boolean intersects(final BoundingBox box) {
		final Block block = BoundingBox.toBlock(box);
		// Returns false when the box gives no block or the label is hidden; the visibility check
		// comes before getPosition is used.
		return block != null && isVisible() && block.contains(new Point3(getPosition()), null);
	}

	@Override
	public boolean isCollapsed() {
		return false;
	}

	// 解码后的字符串表
	private static final String[] strings6;

	static {
		// 由两个编码串依次解码而成
		final String[] decoded = new String[19];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\r';
		int position = -1;
		int key = 96;
		boolean secondTable = false;

		while (encodedLength > 0) {
			position++;
			final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 84;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 3;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < encodedLength) {
				// 下一段的长度
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (secondTable) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			segmentLength = '\u0010';
			position = -1;
			key = 108;
			secondTable = true;
		}

		strings6 = decoded;
		// These entries serve as the text line keys, the separator, and the settings and user-data
		// keys used by the methods above.
		strings6[2] = "TARGET";
		strings6[3] = "=";
		strings6[5] = "shape";
		strings6[6] = "scale";
		strings6[8] = "POSITION";
		strings6[10] = "POSITION=";
		strings6[16] = "size";
		strings6[18] = "shape";
		// DEFAULT_TEXT is the same entry the constructors use as the label.
		DEFAULT_TEXT = strings6[4];
	}
}
