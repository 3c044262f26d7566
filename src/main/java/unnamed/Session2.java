package unnamed;

import geometry.Transform;
import geometry.Vector3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/** The current working session (singleton): its surfaces (coordinate systems), current transforms and view entity. */
public class Session2 {

	private static Session2 instance;

	private final List<Transforms> surfaces = new CopyOnWriteArrayList<>();
	private final List<Holder<Geometry3>> series = new CopyOnWriteArrayList<>();
	private Transforms transforms;
	private Entity entity = new Entity();

	/** Makes sure the session exists. */
	public static void init() {
		getInstance();
	}

	public static synchronized Session2 getInstance() {
		if (instance == null)
			instance = new Session2();
		return instance;
	}

	public static Session2 current() {
		return getInstance();
	}

	/** The geometries of the session shown as chart series. */
	public List<Holder<Geometry3>> getSeries() {
		return series;
	}

	/** The current transforms; the project's default ones until others are set. */
	public Transforms getTransforms() {
		return transforms != null ? transforms : AppContext3.getDefault();
	}

	public void setTransforms(Transforms transforms) {
		this.transforms = transforms;
	}

	/** The entity whose view frame is current (an identity frame until one is set). */
	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	/** Starts working on {@code account}: it joins the surfaces and becomes the current transforms; logs {@code message}. */
	public void run(Account account, Messages message) {
		if (!surfaces.contains(account))
			addSurface(account);
		setTransforms(account);
		Log.logger.info(message.toString());
	}

	/** Stops working on {@code account}: it leaves the surfaces and is no longer the current transforms. */
	public void stop(Account account) {
		surfaces.remove(account);
		if (transforms == account)
			transforms = null;
	}

	public List<Transforms> surfaces() {
		return surfaces;
	}

	public void addSurface(Transforms surface) {
		surfaces.add(surface);
	}

	/** The transform from {@code from}'s local coordinates to {@code to}'s (world when either is missing). */
	public Transform getTransform(Transforms from, Transforms to) {
		Transform result = new Transform();
		result.setIdentity();
		if (to != null)
			result.invert(to.getLocalToWorld());
		if (from != null)
			result.mul(from.getLocalToWorld());
		return result;
	}

	/** {@code point} given in {@code from}'s coordinates, in {@code to}'s. */
	public static Location transformPoint(Location point, Transforms from, Transforms to) {
		Location result = new Location(point);
		getInstance().getTransform(from, to).transform(result);
		return result;
	}

	/** {@code vector} given in {@code from}'s coordinates, in {@code to}'s. */
	public static Vector3 transformVector(Vector3 vector, Transforms from, Transforms to) {
		Vector3 result = new Vector3(vector);
		getInstance().getTransform(from, to).transform(result);
		return result;
	}

	/** The owner of {@code context}, when it is a {@code type}: its account, else the session surface holding it. */
	public static <T> T find(Context2 context, Class<T> type) {
		if (type.isInstance(context.getSpace()))
			return type.cast(context.getSpace());
		Transforms surface = transformsFor(context);
		return type.isInstance(surface) ? type.cast(surface) : null;
	}

	/** Whether {@code node} is in the tree of {@code entity}'s catalog. */
	public static boolean contains(Transforms entity, DockItem node) {
		return node != null && entity.getCatalog().getRoot() == node.getTopNode();
	}

	/** Whether the session has more than one surface. */
	public static boolean isMultiEntity() {
		return getInstance().surfaces.size() > 1;
	}

	/** The session surface whose catalog holds {@code item} (a node or a candidate), else the current transforms. */
	public static Transforms entityOf(Object item) {
		for (Transforms t : getInstance().surfaces) {
			if (item instanceof DockItem && contains(t, (DockItem) item) || t.getCatalog().getEntries().contains(item))
				return t;
		}
		return getInstance().getTransforms();
	}

	/** Writes the reference of {@code node} into {@code element}: its name (its key in the catalog). */
	public void writeNode(Element element, DockItem node) {
		element.setTextContent(node == null ? "" : node.getName());
	}

	/** The item of the current catalog that {@code element} refers to (see {@link #writeNode}), or null. */
	public DockItem findNode(Element element) {
		return getTransforms().getCatalog().find(element.getTextContent().trim());
	}

	/** The session surface whose model's root has {@code context}, or null. */
	public static Transforms transformsFor(Context2 context) {
		for (Transforms t : getInstance().surfaces) {
			Model3 model = t.getModel();
			if (model != null && model.getRoot(true) != null && model.getRoot(true).getContext() == context)
				return t;
		}
		return null;
	}

	/** The session surface of type {@code type} holding the model of {@code group}, or null. */
	public static <T> T findOwner(Group2 group, Class<T> type) {
		Model3 model = group == null ? null : group.getModel();
		for (Transforms t : getInstance().surfaces) {
			if (type.isInstance(t) && model != null && t.getModel() == model)
				return type.cast(t);
		}
		return null;
	}
}
