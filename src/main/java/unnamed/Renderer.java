package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

/**
 * A software view of points: an image of {@code width} x {@code height} (world units) around the origin of a frame,
 * seen along the frame's normal, one pixel per {@code pixelSize}; each pixel keeps the point nearest the frame's plane.
 */
public class Renderer {

	private final FaceAnalyzer frame;
	private final Account account;
	private final double width, height, pixelSize;
	private final boolean shading, flipX, flipY, transparent, outline;
	private final BufferedImage image;
	private final double[] depth;

	public Renderer(FaceAnalyzer frame, Account account, double width, double height, double pixelSize, boolean shading,
			boolean flipX, boolean flipY, boolean transparent, boolean outline) {
		this.frame = frame;
		this.account = account;
		this.width = width;
		this.height = height;
		this.pixelSize = pixelSize;
		this.shading = shading;
		this.flipX = flipX;
		this.flipY = flipY;
		this.transparent = transparent;
		this.outline = outline;
		image = new BufferedImage(Math.max(1, (int) Math.round(width / pixelSize)),
				Math.max(1, (int) Math.round(height / pixelSize)), BufferedImage.TYPE_INT_ARGB);
		depth = new double[image.getWidth() * image.getHeight()];
		clear();
	}

	/** Empties the image: the background (white, or transparent) everywhere. */
	public void clear() {
		Arrays.fill(depth, Double.POSITIVE_INFINITY);
		int background = transparent ? 0 : Color.WHITE.getRGB();
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, background);
	}

	/**
	 * Draws the point (x, y, z) in colour {@code rgb} if it falls in the image and lies nearer the plane than the point
	 * drawn there; with shading, a point is darker the farther it lies from the plane ({@code halfDepth}: where it is
	 * darkest); true when drawn.
	 */
	public boolean plot(double x, double y, double z, int rgb, double halfDepth) {
		double u = frame.localX(x, y, z), v = frame.localY(x, y, z), w = Math.abs(frame.localZ(x, y, z));
		int px = (int) Math.floor(((flipX ? -u : u) + 0.5 * width) / pixelSize);
		int py = (int) Math.floor((-(flipY ? -v : v) + 0.5 * height) / pixelSize);
		if (px < 0 || py < 0 || px >= image.getWidth() || py >= image.getHeight() || w >= depth[py * image.getWidth() + px])
			return false;
		depth[py * image.getWidth() + px] = w;
		Color c = new Color(rgb);
		if (shading && halfDepth > 0) {
			float f = (float) Math.max(0.2, 1 - 0.8 * Math.min(1, w / halfDepth));
			c = new Color(Math.round(c.getRed() * f), Math.round(c.getGreen() * f), Math.round(c.getBlue() * f));
		}
		image.setRGB(px, py, c.getRGB());
		return true;
	}

	/** The image; with outline, framed by a black border. */
	public BufferedImage getImage() {
		if (outline) {
			Graphics2D g = image.createGraphics();
			g.setColor(Color.BLACK);
			g.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
			g.dispose();
		}
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public FaceAnalyzer getFrame() {
		return frame;
	}

	/** The account whose coordinates the frame and the points are given in. */
	public Account getAccount() {
		return account;
	}

	/**
	 * Gives {@code route} the picture of the points of the request's clouds over its outline: seen along the outline's
	 * normal, within the height band of {@link Platform2#seedHeight}, a quarter cell of {@link Platform2#resolution} a
	 * pixel ({@code shading}: farther points darker). Returns the route.
	 */
	public static BaseShape applyTexture(RouteResult route, Account account, PlanRequest request, boolean shading) {
		Polyline outline = route.getOutline();
		if (outline == null || outline.pointCount() < 3)
			return route;
		PlaneFit plane = PlaneFitter.fitPlane(outline.getPoints(), null);
		FaceAnalyzer frame = new FaceAnalyzer();
		frame.setOrigin(plane.centroid);
		frame.setNormal(new geometry.Direction(plane.normal()), true);
		double extent = 0;
		for (geometry.Point3 p : outline.getPoints())
			extent = Math.max(extent, Math.max(Math.abs(frame.localX(p.x, p.y, p.z)), Math.abs(frame.localY(p.x, p.y, p.z))));
		Renderer renderer = new Renderer(frame, account, 2 * extent, 2 * extent, Platform2.resolution / 4, shading, false,
				false, true, false);
		for (Candidate c : AreaSplitter.split(new java.util.ArrayList<Element2>(), request.getFeatureBases(),
				new java.util.ArrayList<>(), account, 0, false, 0, null, 0, p -> p, null))
			if (Math.abs(frame.localZ(c.getX(), c.getY(), c.getZ())) <= Platform2.seedHeight)
				renderer.plot(c.getX(), c.getY(), c.getZ(), c.getColor(), Platform2.seedHeight);
		route.texture = renderer.getImage();
		return route;
	}

	/**
	 * The point of pixel ({@code px}, {@code py}) of {@code image} laid on {@code frame} (its origin at the image
	 * centre, x right, y up) at {@code cellSize} a pixel; null outside the image or where it is transparent.
	 */
	public static geometry.Point3 pointAt(BufferedImage image, Transform frame, double cellSize, int px, int py) {
		if (px < 0 || py < 0 || px >= image.getWidth() || py >= image.getHeight() || (image.getRGB(px, py) >>> 24) == 0)
			return null;
		return frame.pointAt((px - 0.5 * image.getWidth()) * cellSize, (0.5 * image.getHeight() - py) * cellSize, 0.0);
	}

	/**
	 * The edge points of {@code image} laid on {@code frame} (see {@link #pointAt}) within the {@code size.x} x
	 * {@code size.y} rectangle about its origin: the pixels where the brightness changes by more than {@code threshold}
	 * (0-255) to a neighbour. {@code mask}: unused, as by the callers.
	 */
	public static java.util.List<geometry.Point3> sampleEdges(BufferedImage image, double cellSize, Transform frame, double threshold,
			Object mask, geometry.AngularPoint size, Object unused) {
		return sampleEdges(image, cellSize, frame, threshold, size.x / 2, size.y / 2, -1, 0);
	}

	/** Same as above, within the ring from {@code innerRadius} to {@code radius} about the frame's origin. */
	public static java.util.List<geometry.Point3> sampleEdges(BufferedImage image, double cellSize, Transform frame, double threshold,
			Object mask, double radius, double innerRadius) {
		return sampleEdges(image, cellSize, frame, threshold, radius, radius, radius, innerRadius);
	}

	private static java.util.List<geometry.Point3> sampleEdges(BufferedImage image, double cellSize, Transform frame, double threshold,
			double halfX, double halfY, double radius, double innerRadius) {
		java.util.List<geometry.Point3> edges = new java.util.ArrayList<>();
		for (int py = 1; py < image.getHeight() - 1; py++)
			for (int px = 1; px < image.getWidth() - 1; px++) {
				double u = (px - 0.5 * image.getWidth()) * cellSize, v = (0.5 * image.getHeight() - py) * cellSize;
				double r = Math.hypot(u, v);
				if (Math.abs(u) > halfX || Math.abs(v) > halfY || (radius >= 0 && (r > radius || r < innerRadius)))
					continue;
				double gx = brightness(image, px + 1, py) - brightness(image, px - 1, py);
				double gy = brightness(image, px, py + 1) - brightness(image, px, py - 1);
				geometry.Point3 p = Math.hypot(gx, gy) > threshold ? pointAt(image, frame, cellSize, px, py) : null;
				if (p != null)
					edges.add(p);
			}
		return edges;
	}

	private static double brightness(BufferedImage image, int x, int y) {
		int rgb = image.getRGB(x, y);
		return 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
	}
}
