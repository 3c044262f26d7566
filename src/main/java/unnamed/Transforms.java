package unnamed;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A named local coordinate system (a surface or site) with its transform to world coordinates, its catalog, model
 * and tree; static helpers map points and vectors between local and world coordinates.
 */
public class Transforms {

	private final String name;
	private final Transform localToWorld = new Transform();
	private boolean enabled = true;
	private final Catalog catalog = new Catalog(this);
	private Model3 model;
	private Tree tree;
	private String subtitle = "", details = "", version = "";
	private final java.util.Map<GroupSource, Group2> groups = new java.util.EnumMap<>(GroupSource.class);

	/** An identity coordinate system called {@code name}. */
	public Transforms(String name) {
		this.name = name;
		localToWorld.setIdentity();
	}

	public Transforms(String name, Transform localToWorld) {
		this.name = name;
		this.localToWorld.set(localToWorld);
	}

	public String getName() {
		return name;
	}

	/** Whether the surface is placed in the world other than at the origin. */
	public boolean hasTransform() {
		Transform identity = new Transform();
		identity.setIdentity();
		return !localToWorld.equals(identity);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** The transform from local to world coordinates (a copy). */
	public Transform getLocalToWorld() {
		Transform t = new Transform();
		t.set(localToWorld);
		return t;
	}

	private geometry.Transform fastTransform, enhancedTransform, preprocessedTransform;

	/** The registration found by the fast pass, or null when it has not run (a copy when {@code copy}). */
	public geometry.Transform getFastTransform(boolean copy) {
		return copy && fastTransform != null ? new geometry.Transform(fastTransform) : fastTransform;
	}

	/** The registration found by the enhanced pass, or null. */
	public geometry.Transform getEnhancedTransform(boolean copy) {
		return copy && enhancedTransform != null ? new geometry.Transform(enhancedTransform) : enhancedTransform;
	}

	/** The transform applied before registration, or null. */
	public geometry.Transform getPreprocessedTransform(boolean copy) {
		return copy && preprocessedTransform != null ? new geometry.Transform(preprocessedTransform) : preprocessedTransform;
	}

	/** Records the results of the registration passes. */
	public void setRegistration(geometry.Transform fast, geometry.Transform enhanced, geometry.Transform preprocessed) {
		this.fastTransform = fast;
		this.enhancedTransform = enhanced;
		this.preprocessedTransform = preprocessed;
	}

	/** The project's groups, one of each kind. */
	public java.util.Map<GroupSource, Group2> getGroups() {
		for (GroupSource source : GroupSource.values()) {
			groups.computeIfAbsent(source, s -> {
				Group2 group = new Group2(s.getLabel());
				group.setType(s);
				return group;
			});
		}
		return groups;
	}

	/** The title shown for the project: its name. */
	public String getTitle() {
		return name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** The folder the project's entries are read from: the directory of the project file. */
	public java.nio.file.Path getEntryFolder() {
		return AppContext.getInstance().getFilePath().toAbsolutePath().getParent();
	}

	/** The project's folder: its output directory. */
	public java.nio.file.Path getFolder() {
		return AppContext.getInstance().getFolders().getOutputDirectory(this);
	}

	/** The local-to-world transform (a copy) as a value holder. */
	public org.apache.commons.lang3.mutable.MutableObject<Transform> getTransform() {
		return new org.apache.commons.lang3.mutable.MutableObject<>(getLocalToWorld());
	}

	/** The transform from local to world coordinates ({@code toWorld} false: from world to local), a copy. */
	/** The transform from local to world coordinates ({@code copy} is always honoured: a new transform). */
	public Transform getToWorld(boolean copy) {
		return getTransform(true);
	}

	public Transform getFromWorld(boolean copy) {
		return getTransform(false);
	}

	/** The surface's folder, as text. */
	public String getDirectory() {
		return String.valueOf(getFolder());
	}

	public boolean isHidden() {
		return !isEnabled();
	}

	/** Whether the surface's model is loaded. */
	public boolean isLoaded() {
		return getModel() != null;
	}

	/** {@code p}, in {@code t}'s local coordinates, in world coordinates. */
	public static Point3 toWorld(Tuple3f p, Transforms t) {
		return p == null ? null : apply(new Location(new Point3(p)), t);
	}

	/** The world position of the centre of {@code points}, given in {@code t}'s local coordinates. */
	public static Point3 place(java.util.List<Point3> points, Transforms t) {
		Point3 centre = new Point3();
		for (Point3 p : points)
			centre.add(p);
		centre.scale(1.0 / Math.max(1, points.size()));
		return t == null ? centre : toWorldPoint(centre, t);
	}

	public static Point3 toWorldPoint(Point3 p, Transforms t) {
		return p == null ? null : apply(new Location(p), t);
	}

	public Transform getTransform(boolean toWorld) {
		Transform t = getLocalToWorld();
		if (!toWorld)
			t.invert();
		return t;
	}

	/** Throws an {@link IllegalStateException} when the transform cannot be inverted. */
	public void validate() {
		if (Math.abs(localToWorld.determinant()) < Platform2.EPSILON)
			throw new IllegalStateException(name);
	}

	/** The number of this coordinate system among the session's surfaces, from 1 (0 when it is none of them). */
	public int getNumber() {
		return Session2.getInstance().surfaces().indexOf(this) + 1;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public Model3 getModel() {
		return model;
	}

	public void setModel(Model3 model) {
		this.model = model;
	}

	public Tree getTree() {
		return tree;
	}

	public void setTree(Tree tree) {
		this.tree = tree;
	}

	private Transform worldToLocal() {
		Transform t = new Transform();
		t.invert(localToWorld);
		return t;
	}

	/** The transform from world to local coordinates ({@code toLocal}) or from local to world (a copy). */
	public Transform toTransform(boolean toLocal) {
		return toLocal ? worldToLocal() : getLocalToWorld();
	}

	/** Point {@code p} mapped from world to local coordinates ({@code toLocal}) or from local to world. */
	public Point3 toPoint(Point3 p, boolean toLocal) {
		Point3 q = new Point3(p);
		(toLocal ? worldToLocal() : localToWorld).transform(q);
		return q;
	}

	/** Point (x, y, z) mapped from world to local coordinates ({@code toLocal}) or from local to world. */
	public Point3 toPoint(double x, double y, double z, boolean toLocal) {
		return toPoint(new Point3(x, y, z), toLocal);
	}

	/** Point (x, y, z) mapped back by the inverse of {@link #toPoint(double, double, double, boolean)}. */
	public Point3 toLocal(double x, double y, double z, boolean toLocal) {
		return toPoint(new Point3(x, y, z), !toLocal);
	}

	/** Vector {@code v} mapped from world to local coordinates ({@code toLocal}) or from local to world. */
	public Vector3 toVector(Vector3 v, boolean toLocal) {
		Vector3 w = new Vector3(v);
		(toLocal ? worldToLocal() : localToWorld).transform(w);
		return w;
	}

	/** Local point {@code p} in world coordinates ({@code toWorld}), or world point {@code p} in local ones. */
	public Point3 transformPoint(Tuple3f p, boolean toWorld) {
		return toPoint(new Point3(p), !toWorld);
	}

	/** Local vector {@code v} in world coordinates ({@code toWorld}), or world vector {@code v} in local ones. */
	public Vector3 transformVector(Tuple3f v, boolean toWorld) {
		return toVector(new Vector3(v), !toWorld);
	}

	/** Local vector {@code v} in world coordinates ({@code toWorld}), or world vector {@code v} in local ones. */
	public Vector3 transformVector(org.jogamp.vecmath.Tuple3d v, boolean toWorld) {
		return toVector(new Vector3(v), !toWorld);
	}

	/** Maps {@code p} in place from world to local coordinates ({@code toLocal}) or from local to world. */
	public void applyTo(Point3 p, boolean toLocal) {
		p.set(toPoint(p, toLocal));
	}

	/** The world location of local point {@code p} of {@code t} (unchanged without {@code t}). */
	public static Location apply(Location p, Transforms t) {
		if (p == null || t == null)
			return p;
		Point3d q = new Point3d(p);
		t.localToWorld.transform(q);
		return new Location(q);
	}

	/** The world direction of local vector {@code v} of {@code t} (unchanged without {@code t}). */
	public static Vector3 apply(Vector3 v, Transforms t) {
		if (v == null || t == null)
			return v;
		Vector3d w = new Vector3d(v);
		t.localToWorld.transform(w);
		return new Vector3(w);
	}

	/** {@code p} mapped by {@code t} (unchanged without {@code t}). */
	public static Location apply(Location p, SpatialTransform t) {
		if (p == null || t == null)
			return p;
		Location q = new Location(p);
		t.transform(q);
		return q;
	}

	/** {@code v} mapped by {@code t} (unchanged without {@code t}). */
	public static Vector3 apply(Vector3 v, SpatialTransform t) {
		if (v == null || t == null)
			return v;
		Vector3 w = new Vector3(v);
		t.transform(w);
		return w;
	}

	/** The local location in {@code t} of world point {@code p} (unchanged without {@code t}). */
	public static Location toLocal(Point3 p, Transforms t) {
		if (p == null)
			return null;
		Point3d q = new Point3d(p);
		if (t != null)
			t.worldToLocal().transform(q);
		return new Location(q);
	}

	/** The local direction in {@code t} of world vector {@code v} (unchanged without {@code t}). */
	public static Vector3 toLocal(Vector3 v, Transforms t) {
		if (v == null || t == null)
			return v;
		Vector3d w = new Vector3d(v);
		t.worldToLocal().transform(w);
		return new Vector3(w);
	}
	/** The translation of {@code t}: where it puts the origin. */
	public static Point3 getTranslation(Transform t) {
		org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d();
		t.get(v);
		return new Point3(v.x, v.y, v.z);
	}

	/** Makes {@code p} the translation of {@code t}. */
	public static void setTranslation(Transform t, org.jogamp.vecmath.Tuple3d p) {
		t.setTranslation(new org.jogamp.vecmath.Vector3d(p));
	}

	/** The format this coordinate system's data is read in when none is chosen: the current filter. */
	public FileFormat getDefaultFormat() {
		return FilterManager.getInstance().getCurrentFilter();
	}

	/** The point (x, y, z) as read in {@code format}: its transform applied when it has one. */
	public geometry.Point3 createPoint(double x, double y, double z, FileFormat format) {
		geometry.Point3 point = new geometry.Point3(x, y, z);
		if (format != null && format.getTransform() != null)
			format.getTransform().transform(point);
		return point;
	}

	/** {@code vector} as read in {@code format} (its transform's rotation and scale applied), then into {@code to}'s coordinates. */
	public static Vector3 transformVector(Vector3 vector, FileFormat format, Transforms to) {
		Vector3 result = new Vector3(vector);
		if (format != null && format.getTransform() != null)
			format.getTransform().transform(result);
		return Session2.transformVector(result, null, to);
	}

	/** Whether the surface lies at the world's origin (no transform). */
	public boolean isIdentity() {
		return !hasTransform();
	}

	/** The suffix of the surface's file names: its name ({@code numbered}: and its number). */
	public String getSuffix(boolean numbered) {
		String base = getName() == null ? "" : getName();
		return numbered && getNumber() > 0 ? base + getNumber() : base;
	}

	/** The surface's default folder: its output folder. */
	public String getDefaultPath() {
		return getFolder().toString();
	}

	/** {@code t} (the identity when null) from {@code system}'s coordinates into the world's ({@code toWorld}), or back. */
	public static Transform apply(Transform t, Transforms system, boolean toWorld) {
		Transform result = system == null ? ActiveSource.createTransform() : system.getLocalToWorld();
		if (!toWorld)
			result.invert();
		if (t != null)
			result.mul(t);
		return result;
	}

	/** {@code p} as read in {@code format} (its transform applied), then from {@code system}'s coordinates into the world's; each when given. */
	public static Point3 apply(Point3 p, Transforms system, FileFormat format) {
		Point3 result = new Point3(p);
		if (format != null && format.getTransform() != null)
			format.getTransform().transform(result);
		if (system != null)
			system.getLocalToWorld().transform(result);
		return result;
	}

	/** The world point {@code p} in {@code system}'s coordinates, then in {@code format}'s; each when given (the inverse of the above). */
	public static Point3 apply(Point3 p, FileFormat format, Transforms system) {
		Point3 result = new Point3(p);
		if (system != null)
			apply((Transform) null, system, false).transform(result);
		if (format != null && format.getTransform() != null) {
			Transform inverse = new Transform(format.getTransform());
			inverse.invert();
			inverse.transform(result);
		}
		return result;
	}
}
