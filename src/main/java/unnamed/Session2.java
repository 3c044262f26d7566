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

	private final List<SpatialIndexBase> indexes = new CopyOnWriteArrayList<>();

	/** The spatial indexes of the session's point clouds. */
	public List<SpatialIndexBase> getIndexes() {
		return indexes;
	}

	/** The points of the clouds of the session: of the geometry of each account among its surfaces. */
	public static List<Candidate> getTargets() {
		List<Candidate> points = new java.util.ArrayList<>();
		for (Transforms surface : getInstance().surfaces())
			if (surface instanceof Account && ((Account) surface).getGeometry() != null)
				points.addAll(new Item3(((Account) surface).getGeometry(), surface, false, "").collect(null, p -> p, null));
		return points;
	}

	private static final PropertyStore defaultSettings = new PropertyStore();

	/** The settings fits start from unless told otherwise. */
	public static PropertyStore getDefaultSettings() {
		return defaultSettings;
	}

	public static synchronized Session2 getInstance() {
		if (instance == null)
			instance = new Session2();
		return instance;
	}

	public static Session2 current() {
		return getInstance();
	}

	private final List<Item> items = new CopyOnWriteArrayList<>();

	/** Adds {@code item} to the items the session shows with their statistics. */
	public void add(Item item) {
		items.add(item);
	}

	/** The items the session shows with their statistics. */
	public List<Item> getItems() {
		return items;
	}

	/** The geometries of the session shown as chart series. */
	public List<Holder<Geometry3>> getSeries() {
		return series;
	}

	/** The current transforms; the project's default ones until others are set. */
	private boolean fourthButtonVisible = true;

	/** Whether the button of the fourth view mode shows. */
	public boolean isFourthButtonVisible() {
		return fourthButtonVisible;
	}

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

	private SessionItem currentItem;

	/** The item the session works on now, or null. */
	public SessionItem getCurrentItem() {
		return currentItem;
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
		subscribers.forEach(Subscriber::sessionChanged);
		if (transforms == account)
			transforms = null;
	}

	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

	/** {@code transform} when there is one, else {@code owner}: the system a test runs in. */
	public static Transforms combine(Transforms owner, Transforms transform) {
		return transform != null ? transform : owner;
	}

	/** Registers {@code subscriber} for the session's surface changes. */
	public void subscribe(Subscriber subscriber) {
		subscribers.add(subscriber);
	}

	/** The surfaces of type {@code type}. */
	public <T> List<T> getAll(Class<T> type) {
		List<T> all = new java.util.ArrayList<>();
		for (Transforms surface : surfaces)
			if (type.isInstance(surface))
				all.add(type.cast(surface));
		return all;
	}

	/** Checks the coordinate systems of all surfaces; true when they all are usable. */
	public boolean validate() {
		try {
			for (Transforms surface : surfaces)
				surface.validate();
		} catch (IllegalStateException e) {
			return false;
		}
		return true;
	}

	private final java.util.Set<Candidate2> candidates = new java.util.concurrent.CopyOnWriteArraySet<>();

	/** The scan candidates of the session (a copy, or the live set when {@code live}). */
	public java.util.Set<Candidate2> getCandidates(boolean live) {
		return live ? candidates : new java.util.HashSet<>(candidates);
	}

	/** Whether the session's surfaces are loaded (all of them, or when {@code strict} also that there is one). */
	public boolean ensureLoaded(boolean strict) {
		for (Transforms surface : surfaces)
			if (!surface.isLoaded())
				return false;
		return !strict || !surfaces.isEmpty();
	}

	/** The number of the account whose point tree has the root {@code id} among the accounts; -1 for none. */
	public int indexOfEntry(String id) {
		List<Account> accounts = getAll(Account.class);
		for (int i = 0; i < accounts.size(); i++) {
			Geometry3 g = accounts.get(i).getGeometry();
			if (g != null && g.getSource() != null && g.getSource().getId().equals(id))
				return i;
		}
		return -1;
	}

	public List<Transforms> surfaces() {
		return surfaces;
	}

	public void addSurface(Transforms surface) {
		surfaces.add(surface);
		subscribers.forEach(Subscriber::sessionChanged);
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

	/**
	 * Whether {@code account} may read into {@code context}: when no account asks, when the context belongs to no
	 * account, or when it belongs to that account.
	 */
	public static boolean isAllowed(Context2 context, Account account) {
		return account == null || context.getSpace() == null || context.getSpace() == account;
	}

	/** Whether {@code node} is in the tree of {@code entity}'s catalog. */
	public static boolean contains(Transforms entity, DockItem node) {
		return node != null && entity.getCatalog().getRoot() == node.getTopNode();
	}

	/** {@code point} given in {@code from}'s coordinates, in {@code to}'s. */
	public static geometry.Point3 convert(geometry.Point3 point, Transforms from, Transforms to) {
		geometry.Point3 result = new geometry.Point3(point);
		getInstance().getTransform(from, to).transform(result);
		return result;
	}

	/** The coordinate system a query is made in: {@code transforms}, or the canvas when none is given. */
	public Transforms resolveView(Transforms transforms, Account canvas) {
		return transforms != null ? transforms : canvas;
	}

	/** The surfaces of the session ({@code enabledOnly}: only the enabled ones). */
	public List<Transforms> getAll(boolean enabledOnly) {
		List<Transforms> all = new java.util.ArrayList<>();
		for (Transforms t : surfaces)
			if (!enabledOnly || t.isEnabled())
				all.add(t);
		return all;
	}

	public static Transforms transformsOf(Object item) {
		return entityOf(item);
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
	/** The candidate named {@code name} in the catalogs of the session's surfaces, or null. */
	public Candidate2 findCandidate(String name) {
		for (Transforms surface : surfaces()) {
			Candidate2 found = surface.getCatalog().findByName(name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The name {@code candidate} is saved and found under. */
	public String nameOf(Candidate2 candidate) {
		return candidate.getName();
	}

	/** The first of the candidates ({@code live}: of the live accounts only), or null when there is none. */
	public Candidate2 findCandidate(boolean live) {
		return getCandidates(live).stream().findFirst().orElse(null);
	}

	/** The folder of the current account's context, or null. */
	public static Folder getCurrentFolder() {
		Account account = AppContext3.getAccount();
		return account == null || account.getContext() == null ? null : account.getContext().getFolder();
	}

	/** The context of the account holding {@code item} (a candidate or a node), or null when it is no account's. */
	public static Context2 getContext(Object item) {
		Transforms surface = entityOf(item);
		return surface instanceof Account ? ((Account) surface).getContext() : null;
	}

	/** Whether the site {@code item} holds {@code candidate}. */
	public boolean contains(DockItem item, Candidate2 candidate) {
		return item != null && candidate != null && candidate.getEntity() != null && candidate.getEntity().getDockItem() == item;
	}

	/** The surface of {@code candidate} when it is of {@code type}, else null. */
	/** The {@code type} of the context {@code item} is shown in (see {@link #find(Context2, Class)}), or null. */
	public static <T> T find(Item2 item, Class<T> type) {
		return item == null || item.getContext() == null ? null : find(item.getContext(), type);
	}

	public static <T> T find(Candidate2 candidate, Class<T> type) {
		Transforms surface = entityOf(candidate);
		return type.isInstance(surface) ? type.cast(surface) : null;
	}

	/** The folder of the current surface, or the empty path without one. */
	public java.nio.file.Path getDefaultPath() {
		Transforms t = getTransforms();
		return t == null || t.getFolder() == null ? FileUtil.EMPTY_PATH : t.getFolder();
	}

	private final java.util.List<Object> components = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Registers {@code component} as showing the session's data. */
	public void register(Object component) {
		if (!components.contains(component))
			components.add(component);
	}

	/** Makes {@code account} the current transforms of the session (of {@code session}'s run, with {@code registry}); the account. */
	public static Transforms resolve(Account account, Session session, ProjectRegistry registry) {
		getInstance().setTransforms(account);
		return account;
	}

	/** The current transforms as a {@code type}, or null when they are of another type. */
	public <T> T getAs(Class<T> type) {
		Transforms t = getTransforms();
		return type.isInstance(t) ? type.cast(t) : null;
	}

	/** The current transforms or the first surface that is a {@code type}, or null. */
	public <T> T find(Class<T> type) {
		T current = getAs(type);
		if (current != null)
			return current;
		for (Transforms surface : surfaces())
			if (type.isInstance(surface))
				return type.cast(surface);
		return null;
	}

	private static final List<SceneObject> materials = new CopyOnWriteArrayList<>();

	/** The materials of the session (faces take theirs from it). */
	public static List<SceneObject> getMaterials() {
		return materials;
	}
}
