package unnamed;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Vector3d;

/**
 * A panorama candidate (station): type, scan type, source image, observer position, frame distance, capture
 * options (date, time, zone) and a store for other settings.
 */
public class Candidate2 implements Context7 {

	/** The type of the candidates' source files. */
	public static final FileType FILE_TYPE = FileType.JPG;

	private final String typeId;
	private ScanType scanType;
	private App.Coordinates observer;
	private double frameDistance;
	private final Map<String, String> options = new HashMap<>();
	private final Store store = new Store();
	private int imageWidth;
	private int imageHeight;
	private MapDimensions map;
	private Entity entity;

	public Candidate2(String typeId) {
		this.typeId = typeId;
	}

	/** A candidate of type {@code typeId} for the source image {@code source}; {@code setUp} finishes the set-up at once. */
	public Candidate2(Path source, String typeId, boolean setUp) {
		this(typeId);
		setValue(InputProps.UHD_SOURCE, source, false);
		if (setUp)
			finishSetup();
	}

	public static Candidate2 create(String typeId) {
		return new Candidate2(typeId);
	}

	public void setScanType(ScanType scanType) {
		this.scanType = scanType;
	}

	public boolean setProperty(ItemType key, Object value, boolean notify) {
		boolean changed = setValue(key, value, notify);
		if (notify && changed)
			notifyObservers(key, value);
		return changed;
	}

	public void setObserver(App.Coordinates observer) {
		this.observer = observer;
	}

	/** Sets the distance of the image frame from the observer ({@code notify}: tell the observers). */
	public void configureAngle(double frameDistance, boolean notify) {
		this.frameDistance = frameDistance;
	}

	public Store getStore() {
		return store;
	}

	/** Takes a capture option (date, time or zone); false for any other key. */
	public boolean setOption(String key, String value) {
		if (ProfileKey.dateKey.equals(key) || ProfileKey.timeKey.equals(key) || ProfileKey.zoneKey.equals(key)) {
			options.put(key, value);
			return true;
		}
		return false;
	}

	/** Completes the set-up: reads the size of the source image when there is one. */
	public void finishSetup() {
		File source = getSourceFile();
		if (source == null || !source.isFile())
			return;
		try (ImageInputStream in = ImageIO.createImageInputStream(source)) {
			Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
			if (readers != null && readers.hasNext()) {
				ImageReader reader = readers.next();
				reader.setInput(in);
				imageWidth = reader.getWidth(0);
				imageHeight = reader.getHeight(0);
				reader.dispose();
			}
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
		}
	}

	private File getSourceFile() {
		Object source = getValue(InputProps.UHD_SOURCE);
		return source instanceof Path ? ((Path) source).toFile() : source instanceof File ? (File) source : null;
	}

	/** The base name of the source image, or the type id when there is no source. */
	public String getName() {
		File source = getSourceFile();
		if (source == null)
			return typeId;
		String n = source.getName();
		int dot = n.lastIndexOf('.');
		return dot > 0 ? n.substring(0, dot) : n;
	}

	/** The name followed by the capture date and time when they are known. */
	public String getLabel() {
		StringBuilder sb = new StringBuilder(getName());
		for (String key : new String[] { ProfileKey.dateKey, ProfileKey.timeKey }) {
			if (options.containsKey(key))
				sb.append(' ').append(options.get(key));
		}
		return sb.toString();
	}

	/** The observer position (the origin when unset). */
	public Point3 getPosition() {
		return observer == null ? new Point3(0, 0, 0) : new Point3(observer);
	}

	/** The session surface whose catalog holds the candidate (its position's coordinate system), else the current one. */
	/** Where the candidate stands: its position. */
	public Point3 getLocation() {
		return getPosition();
	}

	public Point3 getAnchor() {
		return getPosition();
	}

	/** The coordinate system of the candidate: its account. */
	public Transforms getFrame() {
		return getAccount();
	}

	public Transforms getTransforms() {
		return getAccount();
	}

	/** A UHD candidate takes the second slot of a scene object's candidates. */
	public boolean isSecondary() {
		return isPrimary();
	}

	/** The account (coordinate system) of the candidate: its session surface when that is an account, else the project's. */
	public Account getAccount() {
		Transforms surface = Session2.entityOf(this);
		return surface instanceof Account ? (Account) surface : AppContext3.getAccount();
	}

	/** The transform from the panorama's frame to world coordinates: a translation to the observer. */
	public Transform getTransform() {
		Transform t = new Transform();
		t.setIdentity();
		t.setTranslation(new Vector3d(getPosition()));
		return t;
	}

	/** A set-up candidate of no type for the source image {@code source}. */
	public Candidate2(Path source) {
		this(source, null, true);
	}

	/**
	 * Loads where the candidate stands: the observer position, x y z on the first line of {@code file} (by default the
	 * text file next to the source image, of the same base name); without one, {@code fallback} (the origin when
	 * null). What cannot be read is told to {@code log} (the program's log when null).
	 */
	public void load(Path file, App.Coordinates fallback, Logger2 log) {
		File source = getSourceFile();
		Path positions = file != null || source == null ? file : source.toPath().resolveSibling(getName() + FileType.TEXT.getExtension());
		observer = fallback;
		if (positions == null || !positions.toFile().isFile())
			return;
		try {
			String[] xyz = java.nio.file.Files.readAllLines(positions).get(0).trim().split("\\s+");
			observer = new App.Coordinates(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
		} catch (IOException | RuntimeException e) {
			if (log != null)
				log.error(Log.describe(e));
			else
				Log.logger.error(Log.describe(e));
		}
	}

	/** A set-up candidate for the source image {@code source}. */
	public Candidate2(Path source, String typeId) {
		this(source, typeId, true);
	}

	/** The first frame: the source image as its colour layer; null without a source file. */
	public Frame getStartFrame() {
		File source = getSourceFile();
		return source == null || !source.isFile() ? null : new Frame(java.util.Collections.singletonMap(CacheKind.COLOR, source), 0);
	}

	/** The focal point of the panorama: the observer position. */
	public Point3 getFocalPoint() {
		return getPosition();
	}

	/** The distance of the image frame from the observer. */
	public double getFocalDistance() {
		return frameDistance;
	}

	/** The projection of the source image seen through a frame one unit wide at the focal distance. */
	public Projection getProjection() {
		return new Projection(null, imageWidth, imageHeight, 2.0 * Math.atan(0.5 / frameDistance));
	}

	/** The heading of the panorama: the angle (radians) of its frame's X axis about the vertical axis. */
	public double getAngle() {
		Transform t = getTransform();
		return Math.atan2(t.m10, t.m00);
	}

	/** Whether the source image file is there. */
	public boolean isUsable() {
		File source = getSourceFile();
		return source != null && source.isFile();
	}

	/** Whether the size of the source image is known (read by {@link #finishSetup()}). */
	public boolean isReady() {
		return imageWidth > 0 && imageHeight > 0;
	}

	/** The folder of the source image, or null when there is no source. */
	public Path getRoot() {
		File source = getSourceFile();
		return source == null ? null : source.getAbsoluteFile().getParentFile().toPath();
	}

	/** The transform the candidate's samples are taken through: {@link #getTransform()}. */
	public Transform getFilter() {
		return getTransform();
	}

	/** The map images of the candidate, or null. */
	public MapDimensions getMapDimensions() {
		return map;
	}

	public void setMapDimensions(MapDimensions map) {
		this.map = map;
	}

	/** The map images when they are a cube-map scene, else null. */
	public Scene2 getScene() {
		return map instanceof Scene2 ? (Scene2) map : null;
	}

	/** Whether the map has an image of {@code category}. */
	public boolean has(Category2 category) {
		return map != null && map.request(category) != null;
	}

	/** The value stored under {@code key}, or null. */
	public Object getProperty(String key) {
		return store.get(key);
	}

	/** Whether a value is stored under {@code key}. */
	public boolean containsKey(String key) {
		return store.containsKey(key);
	}

	/** Attaches the record that stands for this candidate in the model. */
	public void attach(Entity entity) {
		this.entity = entity;
	}

	/** Whether the candidate can be shown: its source image is there and its size is known. */
	public boolean isActive() {
		return isUsable() && isReady();
	}

	/** The key of the candidate in result lists: its name. */
	public String getKey() {
		return getName();
	}

	/** The viewing direction: the X axis of the panorama's frame in world coordinates. */
	public Vector3 getDirection() {
		Transform t = getTransform();
		return new Vector3(t.m00, t.m10, t.m20);
	}

	/** The spread (cone) angle of the view, as configured. */
	public double getSpreadAngle() {
		return frameDistance;
	}

	/** Angular coordinates (azimuth -pi..pi, elevation pi/2..-pi/2) of pixel (x, y) of the equirectangular source. */
	public Point2d toAngular(int x, int y) {
		if (imageWidth <= 0 || imageHeight <= 0)
			return new Point2d(Double.NaN, Double.NaN);
		return new Point2d(2 * Math.PI * x / imageWidth - Math.PI, Math.PI / 2 - Math.PI * y / imageHeight);
	}

	/** Whether {@code other} is a candidate of the same type and name. */
	public boolean matches(Candidate2 other) {
		return other != null && java.util.Objects.equals(typeId, other.typeId) && getName().equals(other.getName());
	}

	/** The candidate's source image file, or null. */
	public Path getFilePath() {
		File source = getSourceFile();
		return source == null ? null : source.toPath();
	}

	/** Whether the candidate's source image is missing. */
	public boolean isMissing() {
		return !isUsable();
	}

	/** Whether the candidate is a panorama: a scan with a source image. */
	public boolean isPanorama() {
		return scanType != null && getFilePath() != null;
	}

	/** Whether the candidate's images are tiled (kept with alpha, as a scene of tiles). */
	public boolean isTiled() {
		return map instanceof Scene2;
	}

	/** The folder the candidate's files are named against (its source folder). */
	public Path getBasePath() {
		return getRoot();
	}

	/** The name shown for the candidate. */
	public String getDisplayName() {
		return getLabel();
	}

	/** Whether the candidate's images may stay in the image cache: those of a usable candidate. */
	public boolean isCacheable() {
		return isUsable();
	}

	/** The source image file of {@code candidate}, or null. */
	public static Path getFile(Candidate2 candidate) {
		return candidate.getFilePath();
	}

	/** Whether the candidate's map has an image of {@code category}. */
	public boolean supports(Category2 category) {
		return has(category);
	}

	/** Whether the candidate's map still has images to load. */
	public boolean hasPending() {
		return map != null && !isReady();
	}

	/** The pages of the candidate, or null without a folder. */
	public Resource getResource() {
		return getRoot() == null ? null : new Resource(new app.image.PathProvider<>(null, Category2.DEFAULT), this);
	}

	/** The folder of the candidate's page levels: its source folder (null without a source). */
	public Path getDirectory() {
		return getRoot();
	}

	/** Whether the candidate's position lies within {@code distance} of {@code item}. */
	public boolean isWithin(Item item, float distance) {
		Point3 p = getPosition();
		return item != null && p != null && item.distanceTo(p.x, p.y, p.z) <= distance;
	}

	/** Primary candidates are UHD scans. */
	public boolean isPrimary() {
		return scanType == ScanType.UHD;
	}
	// ---- as the locator of a panorama view ----

	private final java.util.Set<refs.OwnerRef<Candidate2>> references = new java.util.HashSet<>();
	private boolean virtual;
	private Candidate2 parent;
	private Candidate2 twin;

	/** Keeps {@code ref}: its owner (a view) refers to this candidate. */
	public void addReference(refs.OwnerRef<Candidate2> ref) {
		references.add(ref);
	}

	public void removeReference(refs.OwnerRef<Candidate2> ref) {
		references.remove(ref);
	}

	private final java.util.Set<Layer> layers = java.util.concurrent.ConcurrentHashMap.newKeySet();

	/** Registers {@code layer} as a layer showing the candidate. */
	public void register(Layer layer) {
		layers.add(layer);
	}

	public java.util.Set<Layer> getLayers() {
		return layers;
	}

	/** The candidate's transform as a matrix. */
	public App.Matrix4 getMatrix() {
		App.Matrix4 m = new App.Matrix4();
		m.set(getTransform());
		return m;
	}

	/** Whether the candidate is looked at from above (its map's angle is a right angle). */
	public boolean isOverheadView() {
		return map != null && Math.abs(map.getAngle() - Math.PI / 2) < 1e-9;
	}

	/** The rotation of the candidate's map about the vertical, in turns. */
	public double getRotation() {
		return map == null ? 0.0 : map.getAngle() / (2 * Math.PI);
	}

	public boolean hasReference(refs.OwnerRef<Candidate2> ref) {
		return references.contains(ref);
	}

	/** The record standing for the candidate in the model, or null. */
	public Entity getEntity() {
		return entity;
	}

	/** Whether the candidate is the virtual (mirrored) twin of a real one. */
	public boolean isVirtual() {
		return virtual;
	}

	/** The real candidate of a virtual one, null for a real one. */
	public Candidate2 getParent() {
		return parent;
	}

	/** The virtual twin of the candidate, made on first use (a virtual one is its own). */
	public Candidate2 toVirtual() {
		if (virtual)
			return this;
		if (twin == null) {
			twin = new Candidate2(typeId);
			twin.setValue(InputProps.UHD_SOURCE, getValue(InputProps.UHD_SOURCE), false);
			twin.scanType = scanType;
			twin.observer = observer;
			twin.options.putAll(options);
			twin.frameDistance = frameDistance;
			twin.imageWidth = imageWidth;
			twin.imageHeight = imageHeight;
			twin.map = map;
			twin.entity = entity;
			twin.virtual = true;
			twin.parent = this;
		}
		return twin;
	}

	/** The real candidate: this one, or the one a virtual twin stands for. */
	public Candidate2 getPrimary() {
		return virtual ? parent : this;
	}

	/** The other one of a real candidate and its virtual twin, or null. */
	public Candidate2 getLinked() {
		return virtual ? parent : twin;
	}

	/** {@code candidate} itself, or its virtual twin when {@code flipped}, or its real one when it is virtual and not {@code flipped}. */
	public static Candidate2 resolve(Candidate2 candidate, boolean flipped) {
		if (flipped)
			return candidate.toVirtual();
		return candidate.isVirtual() ? candidate.getParent() : candidate;
	}

	/** Whether the candidate has images of {@code type} ({@code strict}: also when its map is not known yet, not). */
	public boolean matches(Category2 type, boolean strict) {
		if (type == Category2.FLIPPED)
			return virtual;
		return map == null ? !strict : has(type);
	}

	/** The category the candidate shows for {@code wanted}: it, when the candidate has it or its map is not known; else another it has; null for none. */
	public Category2 resolveCategory(Category2 wanted) {
		if (wanted != null && matches(wanted, false))
			return wanted;
		return Category2.all().filter(this::has).findFirst().orElse(null);
	}

	/** Whether {@code other} may take this candidate's place in a view: of the same type and account. */
	public boolean isCompatible(Candidate2 other, boolean strict) {
		return other != null && java.util.Objects.equals(typeId, other.typeId) && (!strict || getAccount() == other.getAccount());
	}

	/** The panorama layer of the candidate in {@code panel} ({@code exportRgb}: the image taken as RGB). */
	public Layer createLayer(PovPanel panel, boolean exportRgb) {
		return isTiled() ? new GlobeTileLayer(false, panel, this) : new Layer(panel, this, exportRgb);
	}

	/** The up direction of the panorama's frame. */
	public Vector3 getUpVector() {
		Transform t = getTransform();
		Vector3 up = new Vector3(t.m01, t.m11, t.m21);
		up.normalize();
		return up;
	}

	/** The azimuth (x) and elevation (y) of {@code direction}, the azimuth turned by {@code offset} radians. */
	public geometry.AngularPoint toAngular(Vector3 direction, double offset) {
		double length = direction.length();
		double azimuth = Math.atan2(direction.x, -direction.z) + offset;
		double elevation = length == 0 ? 0 : Math.asin(direction.y / length);
		return new geometry.AngularPoint(azimuth, elevation);
	}

	/**
	 * The point of the image frame seen along {@code direction} from the candidate (at the focal distance, 1 when it
	 * is unset), in world coordinates or, {@code local}, relative to the candidate; {@code mode} is the pick's filter.
	 */
	public Location toLocation(FilterType mode, Vector3 direction, boolean local) {
		Vector3 d = new Vector3(direction);
		if (d.lengthSquared() > 0)
			d.normalize();
		Location l = local ? new Location() : new Location(getPosition());
		l.scaleAdd(frameDistance > 0 ? frameDistance : 1, d, l);
		return l;
	}

	/** The distance of {@code point} from the candidate. */
	public double distanceTo(Point3 point) {
		return getPosition().distance(point);
	}

	// ---- during a projection export of the candidate's panorama ----

	private final java.util.List<app.image.ImageFilter<?>> filters = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Keeps the candidate's images cached through {@code filter} until it is popped (or the export finishes). */
	public void pushFilter(app.image.ImageFilter<?> filter) {
		filters.add(filter);
	}

	public void popFilter(app.image.ImageFilter<?> filter) {
		filters.remove(filter);
	}

	/** The filters pushed and not yet popped. */
	public java.util.List<app.image.ImageFilter<?>> getFilters() {
		return filters;
	}

	/** Ends an export: the filters pushed are dropped. */
	public void finish() {
		filters.clear();
	}

	/** The priority of the candidate's regions in an export (higher first): primary (UHD) candidates come first. */
	public int getPriority() {
		return isPrimary() ? 1 : 0;
	}
}
