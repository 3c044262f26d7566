package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.DoubleSummaryStatistics;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The point-cloud render state of a 3D view: how nodes are scored and visited, the level range drawn, the point
 * budget, and the times of the render and cull passes.
 */
public class ViewNode {
	/** Whether the views stop updating the drawn nodes. */
	static final AtomicBoolean freezeUpdate = new AtomicBoolean(false);
	private static boolean showFrustum;
	private static boolean colorizeNodes;

	private RenderMode2 renderMode = RenderMode2.BOUNDING_BOX_INTERSECTS_FRUSTUM;
	private TraversalOrder traversalOrder = TraversalOrder.LEVEL_BY_LEVEL;
	private boolean oldSort;
	private int rangeStart = 0;
	private int rangeEnd = 15;
	private final Duration2 settings = new Duration2();
	private final DoubleSummaryStatistics renderStats = new DoubleSummaryStatistics();
	private final DoubleSummaryStatistics cullStats = new DoubleSummaryStatistics();
	private boolean valid;
	private final Renderer renderer = new Renderer();

	/** Draws the times of the node's passes as a bar chart. */
	public class Renderer {
		/**
		 * A {@code width} x {@code width}/2 image (background {@code background}, null: transparent) of the render
		 * and cull times (min, mean, max, in ms; as points or bars {@code lineWidth} wide), scaled to {@code limit}
		 * ns (or the largest time when it is larger, on a log scale if {@code log}); bars over {@code spikes} of the
		 * scale are red. Times below {@code from} ns are left out.
		 */
		public BufferedImage createImage(int width, Color background, boolean points, int lineWidth, double spikes, long from,
				long limit, boolean log) {
			int height = Math.max(1, width / 2);
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			if (background != null) {
				g.setColor(background);
				g.fillRect(0, 0, width, height);
			}
			double[] values = { renderStats.getMin(), renderStats.getAverage(), renderStats.getMax(), cullStats.getMin(),
					cullStats.getAverage(), cullStats.getMax() };
			double max = limit;
			for (double v : values)
				if (Double.isFinite(v))
					max = Math.max(max, v);
			int slot = width / values.length;
			for (int i = 0; i < values.length; i++) {
				double v = values[i];
				if (!Double.isFinite(v) || v < from)
					continue;
				double f = log ? Math.log1p(v) / Math.log1p(max) : v / max;
				int h = (int) Math.round(f * height);
				g.setColor(f > spikes && spikes > 0 ? Color.RED : Color.BLUE);
				int x = i * slot + (slot - lineWidth) / 2;
				if (points)
					g.fillOval(x, height - h - lineWidth / 2, lineWidth, lineWidth);
				else
					g.fillRect(x, height - h, lineWidth, h);
			}
			g.dispose();
			return image;
		}
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public Duration2 getSettings() {
		return settings;
	}

	public RenderMode2 getRenderMode() {
		return renderMode;
	}

	/** Sets the scoring mode; {@code invalidate}: the drawn nodes are chosen again. */
	public void setRenderMode(RenderMode2 renderMode, boolean invalidate) {
		this.renderMode = renderMode;
		if (invalidate)
			invalidate();
	}

	public boolean isOldSort() {
		return oldSort;
	}

	public void setOldSort(boolean oldSort) {
		this.oldSort = oldSort;
	}

	public TraversalOrder getTraversalOrder() {
		return traversalOrder;
	}

	public void setTraversalOrder(TraversalOrder traversalOrder) {
		this.traversalOrder = traversalOrder;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(int rangeStart) {
		this.rangeStart = rangeStart;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}

	public void setRangeEnd(int rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	public DoubleSummaryStatistics getRenderStats() {
		return renderStats;
	}

	public DoubleSummaryStatistics getCullStats() {
		return cullStats;
	}

	public static boolean isShowFrustum() {
		return showFrustum;
	}

	public static void setShowFrustum(boolean show) {
		showFrustum = show;
	}

	public static boolean isColorizeNodes() {
		return colorizeNodes;
	}

	public static void setColorizeNodes(boolean colorize) {
		colorizeNodes = colorize;
	}

	/** Marks the drawn nodes to be chosen again. */
	public void invalidate() {
		valid = false;
	}

	/** Whether the drawn nodes are chosen for the current settings. */
	public boolean isValid() {
		return valid;
	}

	/** Chooses the drawn nodes again unless updates are frozen. */
	public void refresh() {
		if (!freezeUpdate.get())
			valid = true;
	}
}
