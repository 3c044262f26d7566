package unnamed;

import app.image.Bounds;
import app.image.ImageFilter;
import app.image.ImageRequest;

import app.opencl.ClBuffer;
import app.opencl.ClConstants;
import app.opencl.ClContext;

import com.jogamp.opencl.CLMemory;

import geometry.Point3;
import geometry.Vector3;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of a panorama render task: the map (canvas) it renders into, its size, the regions found to render,
 * its progress and its last result; subclasses prepare the page, collect the regions and keep the layer.
 */
public abstract class AbstractTask implements OverlayInfo {

	private final MapDimensions canvas;
	protected Dimension canvasSize;
	protected Helpers lastResult = Helpers.UNKNOWN;
	protected List<ResultInfo> results = new ArrayList<>();
	private boolean active;
	private int progress;

	protected AbstractTask(MapDimensions canvas) {
		this.canvas = canvas;
		this.canvasSize = new Dimension(ImageSize.Z.getWidth(), ImageSize.Z.getHeight());
	}

	public MapDimensions getCanvas() {
		return canvas;
	}

	public abstract Bounds getLayer();

	protected abstract boolean prepareImage();

	protected abstract boolean applyLayer(Bounds layer);

	public abstract ImageRequest getModel();

	/** Finds the regions to render into {@link #results}. */
	public abstract void collectItems();

	/** Forgets the regions and the result of the last run. */
	public void reset() {
		results = new ArrayList<>();
		lastResult = Helpers.UNKNOWN;
		progress = 0;
	}

	/** Ends a run: inactive, and the regions forgotten when {@code clearCache}. */
	public void finish(boolean clearCache) {
		active = false;
		if (clearCache)
			results = new ArrayList<>();
	}

	/** Applies {@code filter} to the page image before it is dropped. */
	public void setPageBitmap(ImageFilter<BufferedImage> filter) {
		applyLayer(null);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public Helpers getLastResult() {
		return lastResult;
	}

	// ---- the pipeline of an export

	/** What an export projects and how: the render mode, the items, their spacing (the distance within which a station sees an item) and whether it was aborted. */
	public static class Config {
		private RenderMode mode = RenderMode.DEMO_PATCH;
		private List<Item> items = new ArrayList<>();
		private float spacing = 10f;
		private volatile boolean aborted;

		public boolean isValid() {
			return mode != null && spacing > 0;
		}

		public RenderMode getMode() {
			return mode;
		}

		public void setMode(RenderMode mode) {
			this.mode = mode;
		}

		public List<Item> getItems() {
			return items;
		}

		public void setItems(List<Item> items) {
			this.items = items;
		}

		public float getSpacing() {
			return spacing;
		}

		public void setSpacing(float spacing) {
			this.spacing = spacing;
		}

		public boolean isAborted() {
			return aborted;
		}

		public void abort() {
			aborted = true;
		}
	}

	private final Config config = new Config();

	/** The depth of each canvas pixel (row by row; 0 where nothing is seen), held on the OpenCL device. */
	protected ClBuffer<FloatBuffer> Pipeline;

	public Config getConfig() {
		return config;
	}

	/** The station the canvas belongs to. */
	public Candidate2 getCandidate() {
		return getCanvas().getSettings();
	}

	/** The image source the task renders for: its canvas. */
	public MapDimensions getSource() {
		return getCanvas();
	}

	/** Makes {@code task} the overlay of the canvas. */
	public void pushFilter(OverlayInfo task) {
		getCanvas().setDetails(task);
	}

	/** The OpenCL context holding the task's buffers. */
	public ClContext getBuffers() {
		return ClContext.getInstance();
	}

	/** Whether OpenCL can run the task. */
	public boolean isReady() {
		return getBuffers().isReady();
	}

	/** Takes {@code layer} as the layer to project into: SUCCESS, or null when there is none. */
	protected Helpers checkLayer(Bounds layer) {
		return layer != null && applyLayer(layer) ? Helpers.SUCCESS : null;
	}

	/** The layer projected into. */
	public Bounds getBounds() {
		return getLayer();
	}

	/** The angle (radians) one canvas pixel spans. */
	public double getScale() {
		return 2.0 * Math.PI / canvasSize.width;
	}

	/** Marks the task as running a stage (projecting the page) until {@link #endStage()}. */
	protected void beginStage() {
		setActive(true);
	}

	protected void endStage() {
		setActive(false);
	}

	/** The result an export reports: ABORT for a failed run once the configuration was aborted, else {@code result}. */
	protected Helpers adjustStatus(Helpers result) {
		return config.isAborted() && result != Helpers.SUCCESS ? Helpers.ABORT : result;
	}

	/** The items of the configuration that are point-cloud zones ({@code octrees}), or those that are not. */
	protected List<Item> listFor(boolean octrees) {
		List<Item> list = new ArrayList<>();
		for (Item item : config.getItems())
			if ((item instanceof OctreeContext) == octrees)
				list.add(item);
		return list;
	}

	/** The view from {@code viewer} that holds the bounds of {@code item}, widened by {@code scale} radians; null for an item without bounds. */
	protected ShapeBase2 toShape(Item item, Point3 viewer, double scale) {
		BoundingBox bounds = item.getBounds();
		if (!BoundingBox.isDefined(bounds))
			return null;
		Vector3 direction = Geometry2.difference(bounds.toPoint(), viewer);
		double distance = direction.length();
		if (distance == 0)
			return null;
		double half = Math.min(Math.PI / 2, Math.atan(bounds.getSize() / 2 / distance) + scale);
		Vector3 up = Math.abs(direction.z) < 0.99 * distance ? new Vector3(0, 0, 1) : new Vector3(0, 1, 0);
		return new CullingBranch(new ShapeBranch(viewer, direction, up, half, half, 0, distance + bounds.getSize()), null, 0,
				null, Shape2.defaultMode(), null);
	}

	/**
	 * Prepares an export: the page image, and the depth buffer of the canvas on the OpenCL device holding the
	 * station's own depth (from its depth layer, if it has one).
	 */
	protected Helpers prepare(Logger2 status) {
		if (!isReady())
			return Helpers.OCL_NOT_READY;
		if (!prepareImage())
			return Helpers.UNPREPARED;
		ClContext cl = getBuffers();
		Pipeline = cl.release(Pipeline);
		Pipeline = cl.createBuffer(canvasSize.width * canvasSize.height, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
		FloatBuffer depth = Pipeline.getNioBuffer();
		BufferedImage own = getCanvas().supports(Category2.SURFACE) ? getCanvas().lookup(Category2.SURFACE).toImage() : null;
		for (int y = 0; y < canvasSize.height; y++)
			for (int x = 0; x < canvasSize.width; x++)
				depth.put(own == null ? 0f : (own.getRGB(x * own.getWidth() / canvasSize.width, y * own.getHeight() / canvasSize.height) & 0xFFFFFF) / 1000f);
		return cl.writeBuffer(Pipeline, true) ? Helpers.SUCCESS : Helpers.CREATE_BUFFERS;
	}

	/**
	 * Projects the items of {@code region} (its target) seen through its view into the layer: a ray from the station
	 * through each layer pixel within the view finds the nearest item hit, plotted in the hit's colour and noted in
	 * the depth buffer. {@code work}: the rays expected, for the progress.
	 */
	@SuppressWarnings("unchecked")
	protected Helpers projectRegion(ResultInfo region, Logger2 status, long work) {
		Bounds layer = getLayer();
		if (layer == null || Pipeline == null)
			return Helpers.UNPREPARED;
		CullingBranch view = (CullingBranch) region.getNode();
		List<Item> items = (List<Item>) region.getTarget();
		Point3 station = view.viewPoint;
		Vector3 axis = Geometry2.difference(view.anchor, station);
		axis.normalize();
		double cosHalf = Math.cos(Math.max(view.getExtent().x, view.getExtent().y) / 2);
		FloatBuffer depth = Pipeline.getNioBuffer();
		long done = 0;
		Point3 normal = new Point3();
		for (int y = 0; y < layer.getHeight(); y++) {
			for (int x = 0; x < layer.getWidth(); x++) {
				double longitude = (layer.getWidth() - 1 - x + 0.5) * 2.0 * Math.PI / layer.getWidth();
				double latitude = (0.5 - (y + 0.5) / layer.getHeight()) * Math.PI;
				Vector3 ray = new Vector3(Math.cos(latitude) * Math.cos(longitude), Math.cos(latitude) * Math.sin(longitude), Math.sin(latitude));
				if (ray.dot(axis) < cosHalf)
					continue;
				Candidate nearest = null;
				for (Item item : items) {
					Candidate hit = item.intersect(station, ray);
					if (hit != null && (nearest == null || hit.getPosition().distance(station) < nearest.getPosition().distance(station)))
						nearest = hit;
				}
				if (nearest != null) {
					Vector3 d = Geometry2.difference(nearest.getPosition(), station);
					int rgb = nearest.getColor();
					layer.plot((float) d.x, (float) d.y, (float) d.z, value -> rgb | 0xFF000000);
					int px = x * canvasSize.width / layer.getWidth(), py = y * canvasSize.height / layer.getHeight();
					depth.put(py * canvasSize.width + px, (float) d.length());
				}
				if (++done % 10000 == 0)
					status.accept(Math.min(100f, 100f * done / Math.max(1, work)), null);
			}
		}
		return getBuffers().writeBuffer(Pipeline, true) ? Helpers.SUCCESS : Helpers.DL_BUFFERS;
	}

	/** Marks on the page {@code image} the pixels where {@code layer} holds a projected point. */
	protected Helpers renderPage(Bounds layer, BufferedImage image, Logger2 status) {
		if (layer == null || image == null)
			return Helpers.UNPREPARED;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (layer.getValue(x * layer.getWidth() / image.getWidth(), y * layer.getHeight() / image.getHeight()) != 0)
					image.setRGB(x, y, 0xFFFFFFFF);
		return Helpers.SUCCESS;
	}
}
