package unnamed;

import geometry.Transform;
import geometry.Vector3;

import geometry.Point3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.JPanel;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Background;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.View;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickIntersection;
import org.jogamp.java3d.utils.picking.PickResult;
import org.jogamp.java3d.utils.picking.PickTool;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A 3D view node: its context, projection, viewport size in pixels, world size of a pixel and the transform from
 * view to world coordinates (view x right, y up, z towards the viewer; the eye sits at the view origin).
 */
public class Node5 extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Object context;
	private Orientation orientation;
	private int width;
	private int height;
	private double pixelSize;
	private final Transform viewToWorld;
	private final List<QueryFilter> filters = new CopyOnWriteArrayList<>();
	private TaskRunner.Node6 renderer;
	private Probe probe;

	public Node5(Object context, Orientation orientation, int width, int height, double pixelSize, Transform viewToWorld) {
		this.context = context;
		this.orientation = orientation;
		this.width = width;
		this.height = height;
		this.pixelSize = pixelSize;
		this.viewToWorld = viewToWorld;
	}

	public Object getContext() {
		return context;
	}

	/** Registers {@code filter}, asked about the render stages of the view. */
	public void addFilter(QueryFilter filter) {
		filters.add(filter);
	}

	/** The component showing the view: the context, when it is one; else null. */
	public Component2 getComponent() {
		return context instanceof Component2 ? (Component2) context : null;
	}

	/** Shows {@code cursor} over the view: on its component. */
	public void setCursor(java.awt.Cursor cursor) {
		Component2 component = getComponent();
		if (component != null)
			component.setCursor(cursor);
	}

	/** The view's probe (the candidate it looks from), or null. */
	public Probe getProbe() {
		return probe;
	}

	public void setProbe(Probe probe) {
		this.probe = probe;
	}

	/** What the view's probe looks from, as a pick hit; null without a probe. */
	public Hit getHit() {
		return probe == null ? null : new Hit(probe.getLocator());
	}

	/** Whether the view shows {@code item}: its context, or a child of its context. */
	public boolean contains(Object item) {
		return item != null && (item == context || (context instanceof Item2 && ((Item2) context).getChildren().contains(item)));
	}

	/** Whether the view is shown on screen. */
	public boolean isActive() {
		Component2 component = getComponent();
		return component != null && component.isShowing();
	}

	public TaskRunner.Node6 getRenderer() {
		return renderer;
	}

	public void setRenderer(TaskRunner.Node6 renderer) {
		this.renderer = renderer;
	}

	/** Drops what the view shows: the renderer's updater of each session surface drops its nodes. */
	public void clear() {
		if (renderer == null)
			return;
		for (Transforms surface : Session2.getInstance().surfaces()) {
			Updater updater = renderer.getUpdater(surface);
			if (updater == null)
				continue;
			List<Pair<Item, RenderNode>> all = new ArrayList<>();
			updater.getNodes().forEach((item, node) -> all.add(new Pair<>(item, node)));
			updater.remove(all, false);
		}
	}

	public Orientation getOrientation() {
		return orientation;
	}

	/** Switches the view between perspective and orthographic projection. */
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
		if (canvas != null)
			canvas.getView().setProjectionPolicy(orientation == Orientation.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION : View.PERSPECTIVE_PROJECTION);
	}

	/** View coordinates of pixel (px, py) on the view plane one unit in front of the eye. */
	private Point3d viewPoint(int px, int py) {
		return new Point3d((px - width / 2.0) * pixelSize, (height / 2.0 - py) * pixelSize, -1.0);
	}

	/** The pixel where world point {@code p} is seen; null when it lies behind the eye. */
	public Vector2 toScreen(Location p) {
		Transform worldToView = new Transform(viewToWorld);
		worldToView.invert();
		Point3d q = new Point3d(p);
		worldToView.transform(q);
		double x = q.x, y = q.y;
		if (orientation != Orientation.ORTHOGRAPHIC) {
			if (q.z >= 0)
				return null;
			x /= -q.z;
			y /= -q.z;
		}
		return new Vector2(x / pixelSize + width / 2.0, height / 2.0 - y / pixelSize);
	}

	/** The colour a part is drawn in when {@code state}: selected vertices yellow, hovered parts brighter, else {@code color} (or {@code fallback}). */
	public static java.awt.Color resolveColor(Highlight state, String key, java.awt.Color color, java.awt.Color fallback, Node5 view) {
		java.awt.Color base = color != null ? color : fallback != null ? fallback : java.awt.Color.GRAY;
		switch (state) {
		case SELECTED_VERTEX:
			return java.awt.Color.YELLOW;
		case HOVERED:
			return base.brighter();
		default:
			return base;
		}
	}

	/**
	 * The appearance of a shape: lit in {@code color} (the display colour, else the shading colour) with
	 * {@code shininess} (0 to 1), its faces filled or drawn as lines; {@code texture} and the line colour are not
	 * drawn by a plain appearance.
	 */
	public static org.jogamp.java3d.Appearance createAppearance(java.awt.Color shading, boolean filled, boolean lines,
			float shininess, java.awt.Color color, Object texture, java.awt.Color lineColor, Node5 view, boolean pickable) {
		java.awt.Color c = color != null ? color : shading != null ? shading : java.awt.Color.LIGHT_GRAY;
		org.jogamp.vecmath.Color3f diffuse = new org.jogamp.vecmath.Color3f(c.getRGBColorComponents(null));
		org.jogamp.java3d.Appearance a = new org.jogamp.java3d.Appearance();
		a.setMaterial(new org.jogamp.java3d.Material(new org.jogamp.vecmath.Color3f(0.2f * diffuse.x, 0.2f * diffuse.y, 0.2f * diffuse.z),
				new org.jogamp.vecmath.Color3f(), diffuse, new org.jogamp.vecmath.Color3f(1f, 1f, 1f), 1f + 127f * Math.max(0f, Math.min(1f, shininess))));
		a.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(filled || !lines ? org.jogamp.java3d.PolygonAttributes.POLYGON_FILL
				: org.jogamp.java3d.PolygonAttributes.POLYGON_LINE, org.jogamp.java3d.PolygonAttributes.CULL_BACK, 0f));
		return a;
	}

	/** The pixel where world point {@code p} is seen, as (x, y, 0); null when it lies behind the eye. */
	public Point3 measure(Point3 p) {
		Vector2 s = toScreen(new Location(p));
		return s == null ? null : new Point3(s.x, s.y, 0);
	}

	/** The world location of pixel (px, py) on the view plane. */
	public Location pointAt(int px, int py) {
		Point3d p = viewPoint(px, py);
		viewToWorld.transform(p);
		return new Location(p);
	}

	/** The direction of the view ray through pixel (px, py), in world or, when given, in {@code transforms}' local coordinates. */
	public Vector3 pointAt(int px, int py, Transforms transforms) {
		Vector3d d = orientation == Orientation.ORTHOGRAPHIC ? new Vector3d(0, 0, -1) : new Vector3d(viewPoint(px, py));
		viewToWorld.transform(d);
		d.normalize();
		Vector3 v = new Vector3(d);
		return transforms == null ? v : Transforms.toLocal(v, transforms);
	}

	/** The eye position in world or, when given, in {@code transforms}' local coordinates. */
	public Location getPoint(Transforms transforms) {
		Point3d eye = new Point3d();
		viewToWorld.transform(eye);
		Location l = new Location(eye);
		return transforms == null ? l : Transforms.toLocal(l, transforms);
	}

	/**
	 * Measures the view: {@code extent} gets the world size of the viewport, {@code center} the world location of its
	 * center and {@code axis} the viewing direction; {@code transforms} (optional) gives local coordinates.
	 */
	public void measure(Vector3 extent, Location center, Vector3 axis, Transforms transforms) {
		extent.set(width * pixelSize, height * pixelSize, 0);
		center.set(pointAt(width / 2, height / 2));
		axis.set(pointAt(width / 2, height / 2, null));
		if (transforms != null) {
			center.set(Transforms.toLocal(center, transforms));
			axis.set(Transforms.toLocal(new Vector3(axis), transforms));
		}
	}
	// ---- the live view: a Java3D canvas showing the scene from the camera (viewToWorld) ----

	/** What the view's mouse may do to the camera: turn, zoom (field of view) and pan; nothing while locked or disabled. */
	public class Controls {
		private boolean locked;
		private boolean enabled = true;
		private boolean rotate = true;
		private boolean zoom = true;
		private boolean pan = true;
		private boolean tilt = true;

		public void setLocked(boolean locked) {
			this.locked = locked;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		boolean allows(boolean action) {
			return action && enabled && !locked;
		}
	}

	/** Shows the layer of the view (e.g. a panorama) in its scene. */
	public class RenderView {
		private Layer layer;

		/** Shows {@code layer} instead of the current one (none for null). */
		public void setLayer(Layer layer) {
			if (this.layer == layer)
				return;
			if (this.layer != null)
				this.layer.root.detach();
			this.layer = layer;
			if (layer != null && root != null && layer.root.getParent() == null)
				root.addChild(layer.root);
		}

		public Layer getLayer() {
			return layer;
		}
	}

	/** Picks the scene of the view along rays: the items it shows and the geometry of its live scene. */
	public class NodePicker {

		/** The nearest hit of the ray from {@code start} along {@code direction} on the items shown or the scene's geometry, or null. */
		public Event2 pick(Point3 start, Vector3 direction) {
			Event2 best = null;
			for (Item item : shownItems(null, null, true)) {
				Event2 hit = hit(item, start, direction);
				if (hit != null && (best == null || hit.getLocation().distance(start) < best.getLocation().distance(start)))
					best = hit;
			}
			Event2 scene = pickScene(start, direction);
			if (scene != null && (best == null || scene.getLocation().distance(start) < best.getLocation().distance(start)))
				best = scene;
			return best;
		}

		/** The nearest hit of the ray on the live scene's geometry (found while the scene is rendered), or null. */
		private Event2 pickScene(Point3 start, Vector3 direction) {
			if (root == null)
				return null;
			PickTool tool = new PickTool(root);
			tool.setMode(PickTool.GEOMETRY_INTERSECT_INFO);
			tool.setShapeRay(new Point3d(start), new Vector3d(direction));
			PickResult result = tool.pickClosest();
			Location hit = result == null ? null : intersectionOf(result, start);
			if (hit == null)
				return null;
			Event2 event = new Event2(new PickSource(hit));
			event.setObject(SceneGraphs.findTypedUserData(result.getObject()), PickType.ITEM);
			event.userData = SceneGraphs.findUserData(result.getObject());
			return event;
		}

		/**
		 * The items shown in the view (those {@code filter} accepts) that the ray through pixel ({@code x}, {@code y})
		 * hits: an event for each, at its hit; {@code device} and {@code tolerance} are those of the pick, and with
		 * {@code all} the hidden items count too.
		 */
		public List<Event2> pick(int x, int y, Component2 device, Predicate<PickFilterType> filter, double tolerance, boolean all) {
			List<Event2> hits = new ArrayList<>();
			Location eye = orientation == Orientation.ORTHOGRAPHIC ? pointAt(x, y) : getPoint(null);
			Vector3 ray = pointAt(x, y, (Transforms) null);
			if (orientation == Orientation.ORTHOGRAPHIC)
				eye.sub(ray);
			for (Item item : shownItems(device, filter, all)) {
				Event2 hit = hit(item, eye, ray);
				if (hit != null)
					hits.add(hit);
			}
			return hits;
		}

		/** The items the renderer shows on the session's surfaces (accepted by {@code filter}; visible in {@code device} unless {@code all}). */
		private List<Item> shownItems(Component2 device, Predicate<PickFilterType> filter, boolean all) {
			List<Item> items = new ArrayList<>();
			if (renderer == null)
				return items;
			for (Transforms surface : Session2.getInstance().surfaces()) {
				Updater updater = renderer.getUpdater(surface);
				if (updater == null)
					continue;
				for (Item item : updater.getNodes().keySet())
					if ((filter == null || filter.test(item)) && (all || item.isVisibleIn(device)) && !items.contains(item))
						items.add(item);
			}
			return items;
		}

		private Event2 hit(Item item, Point3 start, Vector3 direction) {
			Candidate hit = item.intersect(start, direction);
			if (hit == null || hit.getPosition() == null)
				return null;
			Event2 event = new Event2(new PickSource(hit.getPosition()));
			event.setObject(item, PickType.ITEM);
			event.userData = item;
			return event;
		}
	}

	private BufferedCanvas3D canvas;
	private SimpleUniverse universe;
	private BranchGroup root;
	private Background background;
	private PickCanvas pickCanvas;
	private final Controls controls = new Controls();
	private final RenderView renderView = new RenderView();
	private final NodePicker picker = new NodePicker();
	private final Point3 target = new Point3();
	private double fov = Math.PI / 4;
	private double scale = 1;
	private float fontSize = 12f;
	private boolean panoramic;
	private boolean showAxes = true;
	private boolean gridVisible = true;
	private int lastX;
	private int lastY;

	/** A live view for {@code owner}: a Java3D canvas on a scene of its own, looking down -z from the origin. */
	public Node5(Component2 owner) {
		this(owner, Orientation.PERSPECTIVE, 0, 0, 0, identity());
		canvas = new BufferedCanvas3D(SimpleUniverse.getPreferredConfiguration()) {
			private static final long serialVersionUID = 1L;

			@Override
			public void preRender() {
				fire(RenderStage.PRE_RENDER);
			}

			@Override
			public void postRender() {
				fire(RenderStage.POST_RENDER);
			}
		};
		universe = new SimpleUniverse(canvas);
		root = new BranchGroup();
		root.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		root.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		root.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		background = new Background(new Color3f(0f, 0f, 0f));
		background.setCapability(Background.ALLOW_COLOR_WRITE);
		background.setApplicationBounds(new BoundingSphere(new Point3d(), Double.POSITIVE_INFINITY));
		root.addChild(background);
		universe.addBranchGraph(root);
		setLayout(new BorderLayout());
		add(canvas, BorderLayout.CENTER);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				lastX = e.getX();
				lastY = e.getY();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				drag(e.getX() - lastX, e.getY() - lastY, e.isShiftDown());
				lastX = e.getX();
				lastY = e.getY();
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (controls.allows(controls.zoom))
					setFov(Math.max(0.05, Math.min(Math.PI * 0.9, fov * Math.pow(1.1, e.getWheelRotation()))));
			}
		};
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);
		canvas.addMouseWheelListener(mouse);
		canvas.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateViewport();
			}
		});
		applyCamera();
	}

	private static Transform identity() {
		Transform t = new Transform();
		t.setIdentity();
		return t;
	}

	private void fire(RenderStage stage) {
		for (QueryFilter filter : filters)
			filter.accepts(stage);
	}

	/** Takes the pixel size of the view from its size and field of view. */
	private void updateViewport() {
		width = Math.max(1, canvas.getWidth());
		height = Math.max(1, canvas.getHeight());
		pixelSize = 2 * Math.tan(fov / 2) / width;
	}

	/** Shows the scene from the camera. */
	private void applyCamera() {
		if (universe != null)
			universe.getViewingPlatform().getViewPlatformTransform().setTransform(new Transform3D(viewToWorld));
	}

	/** A mouse drag by (dx, dy) pixels: turns the camera (about its eye when panoramic, else about the target) or, with {@code pan}, pans it. */
	private void drag(int dx, int dy, boolean pan) {
		if (pan) {
			if (!controls.allows(controls.pan))
				return;
			Vector3d move = new Vector3d(-dx * pixelSize * getViewDistance(), dy * pixelSize * getViewDistance(), 0);
			viewToWorld.transform(move);
			Point3 eye = getPoint(null);
			eye.add(move);
			target.add(move);
			setPosition(eye.x, eye.y, eye.z, null);
			return;
		}
		if (!controls.allows(controls.rotate))
			return;
		Transform3D turn = new Transform3D();
		turn.rotY(-dx * pixelSize);
		Transform3D tilt = new Transform3D();
		tilt.rotX(controls.tilt ? -dy * pixelSize : 0);
		Point3 eye = getPoint(null);
		Transform3D current = new Transform3D(viewToWorld);
		Vector3d translation = new Vector3d();
		current.get(translation);
		current.setTranslation(new Vector3d());
		Transform3D rotated = new Transform3D();
		rotated.mul(turn, current);
		rotated.mul(tilt);
		if (!panoramic && getViewDistance() > 0) {
			Vector3d back = new Vector3d(0, 0, getViewDistance());
			rotated.transform(back);
			eye = new Point3(target);
			eye.add(back);
		}
		rotated.setTranslation(new Vector3d(eye));
		rotated.get(viewToWorld);
		applyCamera();
	}

	/** The Java3D canvas of a live view, null for an offscreen one. */
	public BufferedCanvas3D getCanvas() {
		return canvas;
	}

	/** The root group of the view's scene (null offscreen). */
	private final ViewNode node = new ViewNode();

	/** The point-cloud render state of the view. */
	public ViewNode getNode() {
		return node;
	}

	public BranchGroup getRoot() {
		return root;
	}

	public Controls getControls() {
		return controls;
	}

	/** Locks or unlocks the mouse controls. */
	public void setLocked(boolean locked) {
		controls.setLocked(locked);
	}

	public void setRotateEnabled(boolean enabled) {
		controls.rotate = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		controls.zoom = enabled;
	}

	public void setPanEnabled(boolean enabled) {
		controls.pan = enabled;
	}

	public void setTiltEnabled(boolean enabled) {
		controls.tilt = enabled;
	}

	/** Puts the camera back on its target after the controls changed. */
	public void refreshControls() {
		if (panoramic)
			target.set(getPoint(null));
	}

	/** A panoramic view turns about its eye; others about their target. */
	public void setPanoramic(boolean panoramic) {
		this.panoramic = panoramic;
		refreshControls();
	}

	public void setShowAxes(boolean show) {
		this.showAxes = show;
	}

	public void setGridVisible(boolean visible) {
		this.gridVisible = visible;
	}

	/** Shows or hides the helpers (axes and grid). */
	public void setVisibleHelpers(boolean visible) {
		setShowAxes(visible);
		setGridVisible(visible);
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	/** Paints the scene's background in {@code color}. */
	public void applyStyle(Color color) {
		if (background != null)
			background.setColor(new Color3f(color.getRGBColorComponents(null)));
	}

	/** An animated view redraws as fast as it can, others at most 20 times a second. */
	public void setAnimated(boolean animated) {
		if (canvas != null)
			canvas.getView().setMinimumFrameCycleTime(animated ? 0 : 50);
	}

	/** Applies the display options of the program (antialiasing) to the view. */
	public void applySettings() {
		if (canvas != null)
			canvas.getView().setSceneAntialiasingEnable(AppContext4.antialias);
	}

	public RenderView getRenderView() {
		return renderView;
	}

	public NodePicker getPicker() {
		return picker;
	}

	/** The canvas' picker of the scene (null offscreen). */
	public synchronized PickCanvas getPickCanvas() {
		if (pickCanvas == null && canvas != null) {
			pickCanvas = new PickCanvas(canvas, root);
			pickCanvas.setMode(PickTool.GEOMETRY_INTERSECT_INFO);
		}
		return pickCanvas;
	}

	/** Where {@code result} hits, the hit nearest to the eye; null when it holds no intersection. */
	public Location getIntersection(PickResult result) {
		return intersectionOf(result, getPoint(null));
	}

	private static Location intersectionOf(PickResult result, Point3 eye) {
		if (result == null || result.numIntersections() == 0)
			return null;
		PickIntersection hit = result.getClosestIntersection(new Point3d(eye));
		return hit == null ? null : new Location(hit.getPointCoordinatesVW());
	}

	/** The nearest hit of the ray of {@code segment} (its start point along its start direction); the other arguments shape the pick. */
	public Event2 intersect(TransformedSegment segment, int count, boolean all, int tolerance, boolean snap) {
		return picker.pick(segment.startPoint, segment.startBounds);
	}

	/**
	 * The camera: {@code direction} gets the viewing direction, {@code position} the eye and {@code up} the up vector,
	 * in world or, when given, {@code transforms}' local coordinates; each may be null.
	 */
	public void getCamera(Vector3 direction, Point3 position, Vector3 up, Transforms transforms) {
		if (direction != null)
			direction.set(axis(0, 0, -1, transforms));
		if (position != null)
			position.set(getPoint(transforms));
		if (up != null)
			up.set(axis(0, 1, 0, transforms));
	}

	private Vector3 axis(double x, double y, double z, Transforms transforms) {
		Vector3d v = new Vector3d(x, y, z);
		viewToWorld.transform(v);
		v.normalize();
		Vector3 w = new Vector3(v);
		return transforms == null ? w : Transforms.toLocal(w, transforms);
	}

	/** The viewing direction in world coordinates. */
	public Vector3 getDirection() {
		return axis(0, 0, -1, null);
	}

	/** A copy of the camera: the transform from view to world coordinates. */
	public Transform getTransform() {
		Transform t = new Transform();
		t.set(viewToWorld);
		return t;
	}

	/** Puts the camera at {@code view} (a view-to-world transform in {@code transforms}' coordinates, world when null). */
	public void setView(Transform view, Transforms transforms, boolean notify) {
		if (view == null)
			return;
		Transform world = new Transform();
		world.set(view);
		if (transforms != null)
			world.mul(transforms.getLocalToWorld(), view);
		viewToWorld.set(world);
		refreshControls();
		applyCamera();
		if (notify)
			fire(RenderStage.POST_RENDER);
	}

	/** Same as {@link #setView(Transform, Transforms, boolean)} for a float matrix. */
	public void setView(org.jogamp.vecmath.Matrix4f view, Transforms transforms, boolean notify) {
		setView(view == null ? null : new Transform(view), transforms, notify);
	}

	/** Puts the eye at (x, y, z) of {@code transforms} (world when null), keeping the viewing direction. */
	public void setPosition(double x, double y, double z, Transforms transforms) {
		Point3 p = new Point3(x, y, z);
		if (transforms != null)
			p = Transforms.toWorldPoint(p, transforms);
		viewToWorld.setTranslation(new Vector3d(p));
		applyCamera();
	}

	/**
	 * Puts the eye at {@code eye} looking at {@code lookAt} (each in its transforms' coordinates, world when null), the
	 * world's y up; {@code target} makes {@code lookAt} the point turned about, {@code notify} tells the listeners.
	 */
	public void moveCamera(Point3 eye, Transforms eyeTransforms, Point3 lookAt, Transforms lookAtTransforms, boolean target, boolean notify) {
		Point3 from = eyeTransforms == null ? new Point3(eye) : Transforms.toWorldPoint(eye, eyeTransforms);
		Point3 to = lookAtTransforms == null ? new Point3(lookAt) : Transforms.toWorldPoint(lookAt, lookAtTransforms);
		Vector3d forward = new Vector3d();
		forward.sub(to, from);
		if (forward.lengthSquared() > 0) {
			Vector3d up = new Vector3d(0, 1, 0);
			if (Math.abs(forward.dot(up)) / forward.length() > 0.999)
				up.set(0, 0, -1);
			Transform3D look = new Transform3D();
			look.lookAt(new Point3d(from), new Point3d(to), up);
			look.invert();
			look.get(viewToWorld);
		}
		viewToWorld.setTranslation(new Vector3d(from));
		if (target)
			this.target.set(to);
		applyCamera();
		if (notify)
			fire(RenderStage.POST_RENDER);
	}

	/** Makes {@code point} (in {@code transforms}' coordinates, world when null) the point the camera turns about. */
	public void setTarget(Point3 point, Transforms transforms) {
		target.set(transforms == null ? point : Transforms.toWorldPoint(point, transforms));
	}

	/** The distance from the eye to the target. */
	public double getViewDistance() {
		return getPoint(null).distance(target);
	}

	/** Back to the start: the eye at the origin looking down -z, the target at the origin, the default field of view. */
	public void reset() {
		viewToWorld.setIdentity();
		target.set(0, 0, 0);
		setFov(getDefaultFov());
		applyCamera();
	}

	/** The horizontal field of view, radians. */
	public double getFov() {
		return fov;
	}

	public void setFov(double fov) {
		this.fov = fov;
		if (canvas != null) {
			canvas.getView().setFieldOfView(fov);
			updateViewport();
		}
	}

	/** The field of view of a new view, radians. */
	public double getDefaultFov() {
		return Math.PI / 4;
	}

	/** The scale of an orthographic view: pixels a unit. */
	public void setScale(double scale) {
		this.scale = scale;
		if (canvas != null)
			canvas.getView().setScreenScale(scale);
	}

	public double getScale() {
		return scale;
	}

	public void setNearClip(double distance) {
		if (canvas != null)
			canvas.getView().setFrontClipDistance(distance);
	}

	public void setFarClip(double distance) {
		if (canvas != null)
			canvas.getView().setBackClipDistance(distance);
	}

	/** The size of the texts the view draws. */
	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/** The width of the view over its height (1 before it is laid out). */
	public double getAspect() {
		return width > 0 && height > 0 ? (double) width / height : 1.0;
	}

	/** The world point of pixel ({@code x}, {@code y}) on the view plane, in {@code transforms}' coordinates (world when null). */
	public Point3 toWorld(int x, int y, Transforms transforms) {
		Location p = pointAt(x, y);
		return transforms == null ? p : Transforms.toLocal(p, transforms);
	}

	/** Which points picks in the view keep. */
	public FilterType getPickMode() {
		return FilterType.POINT_QUALITY;
	}

	/** The 3D graphics context of the canvas (null offscreen). */
	public GraphicsContext3D getGraphicsContext3D() {
		return canvas == null ? null : canvas.getGraphicsContext3D();
	}

	/** Draws the view anew ({@code changed}: what changed, or null for all). */
	public void invalidate(Object changed) {
		if (canvas != null)
			canvas.getView().repaint();
	}

	/**
	 * An appearance in {@code color} for the 3D helpers of a view: filled half transparent or drawn as lines, brighter
	 * when selected or hovered, with {@code texture} (none for null). {@code name} and {@code shader} name the look
	 * asked for; a plain appearance serves them all.
	 */
	public static Appearance createAppearance(Highlight highlight, String name, String shader, org.jogamp.java3d.Texture texture, Color color, Node5 node, boolean fill) {
		Color shown = highlight == Highlight.SELECTED || highlight == Highlight.HOVERED ? color.brighter() : color;
		Appearance appearance = new Appearance();
		appearance.setColoringAttributes(new ColoringAttributes(new Color3f(shown.getRGBColorComponents(null)), ColoringAttributes.SHADE_FLAT));
		appearance.setPolygonAttributes(new PolygonAttributes(fill ? PolygonAttributes.POLYGON_FILL : PolygonAttributes.POLYGON_LINE, PolygonAttributes.CULL_NONE, 0f));
		if (fill)
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, 0.5f));
		if (texture != null)
			appearance.setTexture(texture);
		return appearance;
	}

	/** The pixel size of the view. */
	public Dimension3 getView() {
		return new Dimension3(getWidth(), getHeight());
	}

	/** The appearance {@code name} of a shape in {@code color}, filled or drawn as lines, through {@code shader} (see {@link #createAppearance(Highlight, String, String, org.jogamp.java3d.Texture, Color, Node5, boolean)}). */
	public static Appearance buildAppearance(String name, boolean filled, boolean outlined, float lineWidth, String shader, org.jogamp.java3d.Texture texture,
			Color color, Node5 view, boolean pickable) {
		return createAppearance(Highlight.UNSELECTED, name, shader, texture, color, view, filled);
	}
}
