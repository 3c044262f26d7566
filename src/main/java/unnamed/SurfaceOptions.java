package unnamed;

import app.image.TransformRequest;

import geometry.AngularPoint;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

import mesh.MeshMode;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;

/**
 * How a scene node's surface is shown: its colours, line width and transparency, its texture placement (repeat,
 * offset, angle), its mesh and styles; and the fitting of a surface's corners to the image it was measured on.
 */
public class SurfaceOptions {

	private Color fillColor, strokeColor;
	private int lineWidth = 1;
	private float alpha = 1f;
	private double repeatX = 1, repeatY = 1, offsetX, offsetY;

	public double offset;
	public boolean visible = true, filled = true, showFlag;
	public int segments;
	public TransformRequest format;
	public double innerDepth, outerDepth, extraDepth;
	public boolean centered, tiled, symmetric, textured;
	public int resolution;
	public MeshMode meshMode = MeshMode.STANDARD;
	public String edgeStyle, fillStyle, lineStyle;
	public double angle;
	/** Export options: locked against edits, the file written and its source, its label, on or off, mode, depth, render mode. */
	public boolean locked, enabled;
	public java.nio.file.Path filePath, sourcePath;
	public String label;
	public int mode, renderMode;
	public double depth;
	private Color edgeColor, backgroundColor;
	private FaceAnalyzer frame;
	private Transforms frameTransforms;

	public void setEdgeColor(Color edgeColor) {
		this.edgeColor = edgeColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/** The frame the surface is exported on. */
	public void setFrame(FaceAnalyzer frame) {
		this.frame = frame;
	}

	/** The frame the surface is exported on, in the coordinates of {@code transforms}. */
	public void setFrame(FaceAnalyzer frame, Transforms transforms) {
		this.frame = frame;
		this.frameTransforms = transforms;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public void setStrokeColor(Color strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setRepeatX(double repeatX) {
		this.repeatX = repeatX;
	}

	public void setRepeatY(double repeatY) {
		this.repeatY = repeatY;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	/** Turns {@code points} about {@code origin} by the rotation that takes {@code normal} onto {@code referenceNormal}. */
	public static void alignPoints(Vector3 normal, Point3 origin, Vector3 referenceNormal, List<Point32> points, double lengthA,
			double lengthB) {
		Vector3 from = new Vector3(normal), to = new Vector3(referenceNormal);
		from.normalize();
		to.normalize();
		Vector3 axis = Geometry2.cross(from, to);
		double angle = from.angle(to);
		if (axis.length() < 1e-12)
			return;
		Matrix3d rotation = new Matrix3d();
		rotation.set(new AxisAngle4d(axis, angle));
		for (Point32 p : points) {
			Vector3 v = Geometry2.difference(new Point3(p), origin);
			rotation.transform(v);
			p.set(new Point3(origin.x + v.x, origin.y + v.y, origin.z + v.z));
		}
	}

	/**
	 * Fits {@code corners} to the image of the reference plane {@code reference} ({@code texelSize} metres a pixel,
	 * centred on its origin): the surface shows as the pixels darker than {@code darkness} times the mean within
	 * {@code gapSize} (half sizes, metres) of the surface's centre; their centroid becomes the centre of
	 * {@code cornerTransform}, and {@code corners} the corners of the {@code width} x {@code height} rectangle about it.
	 * False when no pixel shows the surface.
	 */
	public static boolean fitImage(BufferedImage image, double texelSize, FaceAnalyzer reference, double darkness,
			FaceAnalyzer cornerTransform, List<Point32> corners, double width, double height, AngularPoint gapSize,
			AngularPoint matchingPoint) {
		int w = image.getWidth(), h = image.getHeight();
		Point3 centre = reference.toLocal(cornerTransform.getOrigin());
		double cx = w / 2.0 + centre.x / texelSize, cy = h / 2.0 - centre.y / texelSize;
		int x0 = (int) Math.max(0, cx - gapSize.x / texelSize), x1 = (int) Math.min(w - 1, cx + gapSize.x / texelSize);
		int y0 = (int) Math.max(0, cy - gapSize.y / texelSize), y1 = (int) Math.min(h - 1, cy + gapSize.y / texelSize);
		double mean = 0;
		int count = 0;
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++, count++)
				mean += luminance(image.getRGB(x, y));
		if (count == 0)
			return false;
		mean /= count;
		double sx = 0, sy = 0;
		int dark = 0;
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++)
				if (luminance(image.getRGB(x, y)) < darkness * mean) {
					sx += x;
					sy += y;
					dark++;
				}
		if (dark == 0)
			return false;
		Point3 found = reference.toWorld(new Point3((sx / dark - w / 2.0) * texelSize, (h / 2.0 - sy / dark) * texelSize, centre.z));
		cornerTransform.setOrigin(found);
		List<Point32> fitted = cornerTransform.sampleGrid(0, 0, 0, width, height);
		for (int i = 0; i < Math.min(corners.size(), fitted.size()); i++)
			corners.get(i).set(fitted.get(i));
		return true;
	}

	private static double luminance(int rgb) {
		return 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
	}
}
