package unnamed;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Desktop;
import java.io.IOException;

/**
 * A record of the model: the candidate (station) it stands for, with its owner item, context and scene shape; it
 * holds typed values and converts coordinates between its view frame (the candidate's) and the world.
 */
public class Entity implements Accelerator {

	protected Candidate2 candidate;
	protected DockItem owner;
	protected Context2 context;
	protected Shape3DNode shapeNode;
	private Entity delegate;

	/** A record of no candidate yet: its view frame is the world's. */
	public Entity() {
	}

	private Holder3 loadState;

	/** The progress of the entity's load, or null when it is not being loaded. */
	public Holder3 getLoadState() {
		return loadState;
	}

	/** A record bound to {@code source} (see {@link #bindParent}). */
	public Entity(Entity source) {
		bindParent(source);
	}

	/** Takes over the candidate, owner, context and shape of {@code parent}, which becomes this record's delegate. */
	public void bindParent(Entity parent) {
		this.candidate = parent.candidate;
		this.owner = parent.owner;
		this.context = parent.context;
		this.shapeNode = parent.shapeNode;
		this.delegate = parent;
	}

	/** The scene node of the record's candidate, or null. */
	public Shape3DNode getShape() {
		return shapeNode;
	}

	/** The item (site) owning the record, or null. */
	public DockItem getDockItem() {
		return owner;
	}

	/** The record this one was bound to, or null. */
	public Entity getDelegate() {
		return delegate;
	}

	/** The candidate's name ("" without a candidate). */
	public String getName() {
		return candidate == null ? "" : candidate.getName();
	}

	/** The catalog of the coordinate system the owner item belongs to. */
	public Catalog getCatalog() {
		return owner.getEntity().getCatalog();
	}

	public Context2 getContext() {
		return context;
	}

	/** The application context the record is shown in. */
	public AppContext4 getHost() {
		return AppContext4.getInstance();
	}

	/** Whether {@code other} stands for the same candidate. */
	public boolean isSameAs(Entity other) {
		return other != null && other.candidate == candidate;
	}

	/** Whether {@code item} may own this record: it shows the record's candidate. */
	public boolean acceptsOwner(DockItem item) {
		return item != null && item.getItems().contains(candidate);
	}

	/** Stores {@code value} under {@code type}; true when the stored value changed. */
	public boolean applyValue(ItemType type, Object value, boolean notify) {
		return setValue(type, value, notify);
	}

	/** Takes a level value (a number); false for anything else. */
	public boolean bindValue(Object value) {
		if (!(value instanceof Number))
			return false;
		setLevel(((Number) value).intValue());
		return true;
	}

	public void setLevel(int level) {
		setValue(LevelProps.LEVEL, level, true);
	}

	/** Shows {@code status} for this record in the host's status line. */
	public void setStatus(String status, boolean global) {
		getHost().showMessage(status, getName(), global);
	}

	/** Opens {@code screen} (a page) on the desktop. */
	public void showScreen(Scripts screen, boolean now) {
		try {
			Desktop.getDesktop().browse(screen.getTarget());
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	/** Whether a setting {@code key} is stored: in the host's settings ({@code global}) or with the candidate. */
	public boolean hasSetting(String key, boolean global) {
		return global ? getHost().getSettings().containsKey(key) : candidate != null && candidate.containsKey(key);
	}

	/** The transform from view to world coordinates: the candidate's, else the identity. */
	public Transform getViewToWorld() {
		if (candidate != null)
			return candidate.getTransform();
		Transform t = new Transform();
		t.setIdentity();
		return t;
	}

	/** The world coordinates of view point (x, y, z); a direction ({@code point} false) ignores the translation. */
	public Point3 toWorld(double x, double y, double z, boolean point) {
		return apply(getViewToWorld(), x, y, z, point);
	}

	/** The view coordinates of world point {@code p}; a direction ({@code point} false) ignores the translation. */
	public Point3 toLocal(Point3 p, boolean point) {
		return toView(p.x, p.y, p.z, point);
	}

	/** The view coordinates of world point (x, y, z); a direction ({@code point} false) ignores the translation. */
	public Point3 toView(double x, double y, double z, boolean point) {
		Transform inverse = new Transform();
		inverse.invert(getViewToWorld());
		return apply(inverse, x, y, z, point);
	}

	/** World coordinates of view point (x, y, z) of {@code entity}; the point itself without an entity. */
	public static Point3 transformPoint(double x, double y, double z, Entity entity) {
		return entity == null ? new Point3(x, y, z) : entity.toWorld(x, y, z, true);
	}

	/** World direction of view direction {@code v} of {@code entity}; {@code v} itself without an entity. */
	public static Vector3 transformVector(Vector3 v, Entity entity) {
		return entity == null ? v : new Vector3(entity.toWorld(v.x, v.y, v.z, false));
	}

	private static Point3 apply(Transform t, double x, double y, double z, boolean point) {
		Point3 p = new Point3(x, y, z);
		if (point) {
			t.transform(p);
		} else {
			org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d(x, y, z);
			t.transform(v);
			p.set(v);
		}
		return p;
	}
}
