package unnamed;

import geometry.ClMatrix;
import geometry.Point3;
import geometry.Point32;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.Nullable;

import java.nio.ByteBuffer;
import java.util.stream.Stream;

/**
 * Base class for visual items.
 */
public abstract class AbstractVisualObject extends Item {

	public static final double DEFAULT_SIZE = 5.0;

	/** 可见性标志 */
	protected boolean visible = false;

	/**
	 * 构造函数。
	 */
	public AbstractVisualObject() {
		super();
		setActive(true);
	}

	/**
	 * 构造函数。
	 *
	 * @param context 应用程序上下文
	 * @param account 账户
	 */
	public AbstractVisualObject(final AppContext4 context, final Account account) {
		super(context, account);
		setActive(true);
	}

	/**
	 * 计算选择时的顺序
	 */
	@Override
	public int selectionPriority(final int screenX, final int screenY, final Node5 scene, final Point3 rayOrigin3d, final double maxDistance) {
		if (!visible) {
			return -1;
		} else {
			final double dist = Picker.screenDistance(screenX, screenY, Transforms.toWorld(getPosition(), getTransforms()), scene, maxDistance);
			return dist == Double.POSITIVE_INFINITY ? -1 : 0;
		}
	}

	@Override
	public Point32 createBounds(int mode, boolean geometryOnly) {
		if (geometryOnly) {
			return new Point32();
		} else {
			return getPosition();
		}
	}

	/**
	 * 判断项是否被给定的选择对象包围
	 */
	@Override
	public boolean isInRegion(PickOutcome sel) {
		if (visible) {
			return sel.encloses(Transforms.toWorld(getPosition(), getTransforms()));
		} else {
			return false;
		}
	}

	/**
	 * 判断项是否可选择。
	 */
	@Override
	public boolean canInteract(final MeasureOverlay overlay, Node5 scene) {
		return !visible;
	}

	/**
	 * 当对象被选择时调用此方法
	 */
	@Override
	public void onSelected(final MeasureOverlay overlay, final Node5 scene, final Point3 point, final int modifiers, final Candidate2 candidate, final boolean clearSelection) {
		if (!visible) {
			return;
		}

		final Point3 point3d = Transforms.toLocal(point, getTransforms());
		setPoint(Position.CENTER, point3d, clearSelection);
	}

	@Override
	public int getPickFlag() {
		return isHighlighted() ? 1 : 0;
	}

	@Override
	public int getPickIndex() {
		return isVisible() ? 0 : -1;
	}

	@Override
	public void resetState() {
		super.resetState();
		setStamp(0L, false);
	}

	/**
	 * 获取边界框。
	 */
	@Override
	public Block getBoundingBox() {
		Block bbox = BoundingBox.toBlock(getBounds());
		if (!Block.isValid(bbox)) {
			return null;
		}
		bbox.expand(2.5f);
		return bbox;
	}

	/**
	 * 指示项是否可接受命中。
	 *
	 * @return 始终返回 false
	 */
	@Override
	public boolean isPickable() {
		return false;
	}

	/**
	 * 返回项的可见性。
	 *
	 * @return 返回可见性状态
	 */
	@Override
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 不执行任何操作。
	 *
	 * @param flag 忽略
	 */
	@Override
	public void setSelectable(final boolean flag) {

	}

	/**
	 * 判断项是否包含在给定的边界框中。
	 *
	 * @param box 要检查的边界框
	 * @return 始终返回 false
	 */
	@Override
	public boolean containsBox(final Block box) {
		return false;
	}

	/**
	 * 计算项与点的距离（通过3个坐标）。
	 */
	@Override
	public double distanceTo(double x, double y, double z) {
		return this.distanceToPoint(x, y, z);
	}

	/**
	 * 计算项与点的距离。
	 *
	 * @param x 点的X坐标
	 * @param y 点的Y坐标
	 * @param z 点的Z坐标
	 * @return 返回到该点的距离
	 */
	@Override
	public double distanceToPoint(double x, double y, double z) {
		if (!visible) {
			return 10_000_000_000L;
		}

		ClMatrix transform = getMatrix();
		return Geometry2.distance(x, y, z, transform.m03, transform.m13, transform.m23);
	}

	/**
     * 处理事件。
     */
	@Override
	public boolean handleEvent(final ItemType ruleType, final Object value, final boolean syncToDb) {
		final DrawState ft = ruleType.getFacet(DrawState.class);

		if (ft == null) {
			invalidate();
			return super.handleEvent(ruleType, value, syncToDb);

		} else {
			Log.logger.error(AbstractVisualObject.strings[0] + this.getClass().getSimpleName() + AbstractVisualObject.strings[1] + ruleType + "");
			return false;
		}
	}

	/**
     * 获取子属性。
     */
	@Override
	public Stream<ItemType> getPropertyTypes() {
		return Stream.concat(super.getPropertyTypes(), Stream.of(DrawState.values()));
	}

	/**
	 * 获取属性值。
     */
	@Override
	public Object getPropertyValue(final ItemType ruleType) {
		final DrawState ft = ruleType.getFacet(DrawState.class);

		if (ft == null) {
			return super.getPropertyValue(ruleType);
		}

		throw new UnsupportedOperationException();
	}

	/**
	 * 设置目标。
	 *
	 * @param target       目标点，若为null，则隐藏
	 * @param hoveredFeature 提供标识的特征，可为null
	 * @param syncToDb     传递给位置更新的标志
	 */
	@Deprecated
	public void setTarget(Point3 target, Candidate2 hoveredFeature, boolean syncToDb) {
		String id = (hoveredFeature != null) ? hoveredFeature.getKey() : "";
		setTitle(id);

		if (target == null) { // 隐藏
			visible = false;
		} else {
			visible = true;
			setPoint(Position.CENTER, target, syncToDb);
		}
	}

	/**
	 * 获取对象的3D位置。
	 *
	 * @return 返回对象的3D位置，不可见时为null
	 */
	@Override
	@Nullable
	public Point32 getPosition() {
		return visible ? getLocation() : null;
	}

	/**
	 * 获取位置或原点。
	 *
	 * @param withCastingShadow 为 true 时返回新的原点
	 * @return 不可见时返回null
	 */
	public Point32 getPositionOrDefault(final boolean withCastingShadow) {
		if (!isVisible()) {
			return null;
		}
		return withCastingShadow ? new Point32() : getLocation();
	}

	/**
	 * 设置变换，通常是位置。
	 *
	 * @param t                变换，为null时隐藏
	 * @param preserveZOrder 传递给位置设置的标志
	 * @return 返回是否成功
	 */
	@Override
	public boolean setTransform(final Tuple3 t, final boolean preserveZOrder) {
		if (t == null) {
			visible = false;
			return false;
		}

		return setPositionDouble(t.getX(), t.getY(), t.getZ(), preserveZOrder);
	}

	/**
	 * 设置位置。
	 *
	 * @param x                X坐标
	 * @param y                Y坐标
	 * @param z                Z坐标
	 * @param preserveZOrder 传递给位置设置的标志
	 * @return 返回是否成功设置
	 */
	@Override
	public boolean setPositionFloat(final float x, final float y, final float z, final boolean preserveZOrder) {
		visible = true;
		return super.setPositionFloat(x, y, z, preserveZOrder);
	}

	/**
	 * 设置位置。
	 *
	 * @param x                X坐标
	 * @param y                Y坐标
	 * @param z                Z坐标
	 * @param preserveZOrder 传递给位置设置的标志
	 * @return 返回是否成功设置
	 */
	@Override
	public boolean setPositionDouble(final double x, final double y, final double z, boolean preserveZOrder) {
		visible = true;
		return super.setPositionDouble(x, y, z, preserveZOrder);
	}

	/**
	 * 检查是否已折叠。
	 *
	 * @return 始终返回 false
	 */
	@Override
	public boolean isCollapsed() {
		return false;
	}

	@Override
	public int getDimension() {
		return 3;
	}

	/**
	 * 将位置的三个坐标以 float 写入给定的{@link ByteBuffer}。
	 *
	 * @param buffer 要写入的{@link ByteBuffer}实例
	 * @return 始终返回 true
	 */
	@Override
	public boolean writeVertices(ByteBuffer buffer) {
		Point32 position = getPosition();
		buffer.putFloat(position.x).putFloat(position.y).putFloat(position.z);
		return true;
	}

	/**
     * 创建渲染器。
     */
	@Override
	public Mesh buildMesh(final boolean front, final boolean transform, final double normalLength, final int density, final double radius, final boolean varyScaleBySample, final boolean selectionGeometry) {
		return null;
	}

	/**
	 * 表示对象是否被锁定。
	 *
	 * @return 始终返回 false
	 */
	@Override
	public boolean isLocked() {
		return false;
	}

	/**
	 * 计算射线与该点的交点。
	 *
	 * @param rayOrigin3d 射线原点
	 * @param tn          射线方向
	 * @return 返回交点结果，不可见或未命中时为null
	 */
	@Override
	public SampleBuffer intersectRay(final Point3 rayOrigin3d, final Vector3 tn) {
		if (!isVisible()) {
			return null;
		}

		final SampleBuffer sd = SphereFitter.intersectLine(rayOrigin3d, tn, new Point3(getPosition()), 0.1);
		if (sd == null) {
			return null;
		}

		sd.setColor((getFillColor() != null) ? getFillColor().getRGB() : 0);
		return sd;
	}

	/** The frame the object's coordinates are given in. */
	private CoordinateSpace space = CoordinateSpace.LOCAL;

	public void setCoordinateSpace(final CoordinateSpace space) {
		this.space = space;
	}

	/** Drops what the object has cached: its bounds. */
	public void clearCache() {
		prepare();
	}

	/** The object was attached to {@code source}, whose items {@code catalog} lists: its bounds are computed. */
	public void onAttached(final Object source, final Catalog catalog) {
		refreshBounds();
	}

	/** Names the object ({@code trackChange}: the change is reported; {@code markDirty}: it is marked for redrawing); whether it took the name. */
	public boolean applyName(final String name, final boolean trackChange, final boolean markDirty) {
		setName(name, trackChange);
		if (markDirty) {
			setDirty(true);
		}
		return true;
	}

	/** Whether the object is highlighted while the pointer hovers over it: when it can be picked. */
	public boolean isHoverable() {
		return isPickable();
	}

	/** The object's scale. */
	public double getScale() {
		return getScaleFactor();
	}

	/** Brings the appearance of the object's shapes under {@code binding} up to date; whether it is shown as it is. */
	public boolean updateAppearance(final SceneBinding binding) {
		return binding != null;
	}

	/** A binding of the object into the scene graph of {@code view}: a branch group holding its transform group. */
	public SceneBinding buildBillboard(final Node5 view, final Object item) {
		final SceneBinding binding = new SceneBinding(this, createBranchGroup(null));
		binding.view = view;
		return binding;
	}

	/** Whether a pick of shape {@code index} under {@code binding} hits the object: when it can be picked. */
	public boolean acceptsHit(final SceneBinding binding, final int index) {
		return isPickable();
	}

	/**
	 * The object was dragged to {@code point} (pixel x, y) in {@code view}: moves it there when {@code changed}; whether
	 * it may still be picked.
	 */
	public boolean refreshAfterMove(final boolean updateName, final Node5 view, final Probe probe, final int x, final int y, final Point3 point, final boolean changed, final boolean notifyListeners) {
		if (changed) {
			setPoint(Position.CENTER, Transforms.toLocal(point, getTransforms()), notifyListeners);
		}
		return canInteract(MeasureOverlay.getInstance(), view);
	}

	/** The points of other objects that {@code p} may snap to near this one: none of its own. */
	public java.util.ArrayList<Point3> findNeighbours(final Point3 p) {
		return new java.util.ArrayList<>();
	}

	/** An edit ({@code session}) moved the object by {@code t}. */
	public void onEvent(final EditSession session, final geometry.Transform t) {
		if (t != null && getPosition() != null) {
			final Point3 p = new Point3(getPosition());
			t.transform(p);
			setPoint(Position.CENTER, p, false);
		}
	}

	/** The edit modes the object offers. */
	public Defaults2[] getSupportedTypes() {
		return RenderModes.STANDARD;
	}

	/** The least size of the object, in pixels (0: any). */
	public int getMinSize() {
		return 0;
	}

	/** The greatest size of the object, in pixels (0: any). */
	public int getMaxSize() {
		return 0;
	}

	/** The least number of points the object is made of (0: any). */
	public int getMinCount() {
		return 0;
	}

	/** The greatest number of points the object is made of (0: any). */
	public int getMaxCount() {
		return 0;
	}

	/** Recomputes the object's bounds. */
	public void refreshBounds() {
		update();
	}

	// 解码后的字符串表
	private static final String[] strings;

	static {
		final String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		final String encoded = "";
		final int encodedLength = "".length();
		char segmentLength = '\n';
		int position = -1;

		while (encodedLength > 0) {
			position++;
			final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 77;
					break;
				case 3:
					mask = 54;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 82;
					break;
				}
				chars[index] = (char) (chars[index] ^ (40 ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) >= encodedLength) {
				break;
			}
			// 下一段的长度
			segmentLength = encoded.charAt(position);
		}

		strings = decoded;
	}

}
