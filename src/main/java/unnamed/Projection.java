package unnamed;

import geometry.AngularPoint;
import geometry.GridCell;
import geometry.Point3;
import geometry.ProjectionBounds;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

class Projection {
	/** Keys of the values that {@link #project} stores. */
	static final String YAW = "yaw", PITCH = "pitch", END_ANGLES = "endAngles", NEAREST = "nearest", LINE_ANGLES = "lineAngles";

	private FaceAnalyzer analyzer;
	private int width, height;
	private double angle;
	private double scale;
	private double span;

	/**
	 * @return The scale of the camera: width divided by span.
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * @return The inverse of the camera scale.
	 */
	public double getInverseScale() {
		return 1.0 / scale;
	}

	/**
	 * @return The span of the camera at view depth 1.0.
	 */
	public double getSpan() {
		return span;
	}

	/**
	 * @return The width of the camera in pixels.
	 */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int scale(double value) {
		return (int) Math.round(scale * value);
	}

	/**
	 * A half-atan function.
	 * @param value The argument for the half-atan function.
	 * @return The angle whose tangent is half the given value.
	 */
	public double atanHalf(double value) {
		return Math.atan(value / 2.0);
	}

	/**
	 * Creates a projection with the given size.
	 * 
	 * @param width      The width of the camera-viewport in pixels.
	 * @param height     The height of the camera-view in pixels.
	 * @param fieldOfView The field-of-view angle in radians.
	 */
	public Projection(FaceAnalyzer analyzer, int width, int height, double fieldOfView) {
		this.analyzer = analyzer;
		this.width = width;
		this.height = height;
		setAngle(fieldOfView);
	}

	/**
	 * Sets the field-of-view angle of the camera.
	 * 
	 * @param angle The field-of-view angle in radians.
	 */
	public void setAngle(double angle) {
		this.angle = angle;
		this.span = 2.0 * Math.tan(0.5 * this.angle);
		this.scale = (double) width / span;
	}

	/** The colour of the equirectangular {@code image} in direction {@code d}; {@code fallback} without an image. */
	public static Color sample(Vector3 d, BufferedImage image, int level, Color fallback) {
		if (image == null)
			return fallback;
		AngularPoint pixel = toAngular(d.x, d.y, d.z, image.getWidth(), image.getHeight());
		int x = Math.floorMod((int) pixel.x, image.getWidth());
		int y = Math.max(0, Math.min(image.getHeight() - 1, (int) pixel.y));
		return new Color(image.getRGB(x, y), true);
	}

	/** The pixel (column, row) of direction (x, y, z) in a width x height equirectangular image. */
	public static AngularPoint toAngular(double x, double y, double z, int width, int height) {
		return SphereMath.toAngles((float) x, (float) y, (float) z, height, width);
	}

	/** The pixel of the angles (azimuth, elevation in radians) in a width x height equirectangular image. */
	public static GridCell toGrid(AngularPoint angles, int width, int height) {
		double azimuth = Math.floorMod((long) Math.floor(angles.x / (2.0 * Math.PI) * width), (long) width);
		return new GridCell((int) (width - 1 - azimuth), (int) ((0.5 - angles.y / Math.PI) * height));
	}

	/** The angles (azimuth, elevation) of the point seen from the panorama: {@code inverse} takes it into its frame. */
	private static AngularPoint angles(Point3 p, Transform inverse) {
		Point3 q = new Point3(p);
		inverse.transform(q);
		AngularPoint a = new AngularPoint();
		ActiveSource.toAngles(q.x, q.y, q.z, a);
		return a;
	}

	/**
	 * Projects the segment p1-p2 into a panorama placed by {@code transform} ({@code inverse} its inverse): stores the
	 * angles of the ends ({@link #END_ANGLES}), of {@code width} points along it ({@link #LINE_ANGLES}), the yaw and
	 * pitch of its middle, and the end nearer to the panorama ({@link #NEAREST}).
	 */
	public static PropertyStore project(int width, int height, Transform transform, Transform inverse, Point3 p1, Point3 p2) {
		PropertyStore result = new PropertyStore();
		result.put(END_ANGLES, new AngularPoint[] { angles(p1, inverse), angles(p2, inverse) });
		List<AngularPoint> line = new ArrayList<>();
		for (int i = 0; i < width; i++) {
			Point3 p = new Point3();
			p.interpolate(p1, p2, i / (width - 1.0));
			line.add(angles(p, inverse));
		}
		result.put(LINE_ANGLES, line);
		Point3 middle = new Point3();
		middle.interpolate(p1, p2, 0.5);
		AngularPoint m = angles(middle, inverse);
		result.put(YAW, m.x);
		result.put(PITCH, m.y);
		Point3 viewpoint = new Point3(transform.m03, transform.m13, transform.m23);
		result.put(NEAREST, p1.distance(viewpoint) <= p2.distance(viewpoint) ? p1 : p2);
		return result;
	}

	/** The pixel bounds of the points in a width x height panorama placed by {@code transform} ({@code inverse} its inverse). */
	public static ProjectionBounds projectBounds(int width, int height, Transform transform, Transform inverse, List<Point3> points) {
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (Point3 p : points) {
			GridCell pixel = toGrid(angles(p, inverse), width, height);
			minX = Math.min(minX, pixel.x);
			minY = Math.min(minY, pixel.y);
			maxX = Math.max(maxX, pixel.x);
			maxY = Math.max(maxY, pixel.y);
		}
		return new ProjectionBounds(minX, minY, maxX, maxY);
	}
}
