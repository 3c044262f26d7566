package unnamed;

import geometry.Transform;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.util.Pair;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A 3D view node: its context, projection, viewport size in pixels, world size of a pixel and the transform from
 * view to world coordinates (view x right, y up, z towards the viewer; the eye sits at the view origin).
 */
public class Node5 {

	private final Object context;
	private final Orientation orientation;
	private final int width;
	private final int height;
	private final double pixelSize;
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

	/** View coordinates of pixel (px, py) on the view plane one unit in front of the eye. */
	private Point3d viewPoint(int px, int py) {
		return new Point3d((px - width / 2.0) * pixelSize, (height / 2.0 - py) * pixelSize, -1.0);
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
}
