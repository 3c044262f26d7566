/*
 * Renders test images from a capture and its depth data, using the shared string table for paths,
 * log messages and property keys. The static block builds that table through decodeStrings and
 * then sets fixed entries. main picks a branch from the table; the branches resize an image,
 * render a panorama and draw a trace, in that order, and stop early whenever FlowState returns a
 * non-null array. renderPanorama resamples the start frame into a 2000 by 1000 equirectangular
 * image and marks detected candidates on it. drawTrace projects a horizontal segment and draws its
 * angular polyline into a 1000 by 500 frame. The two log methods print projection results for
 * fixed rotated points.
 */
package unnamed;

import geometry.ProjectionBounds;
import geometry.Transform;
import geometry.Point3;
import geometry.Vector3;
import geometry.AngularPoint;
import geometry.GridCell;

import app.image.Bounds;
import app.image.ScaleMode;
import app.image.LoadMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

public abstract class PanoramaRenderer
{
	/**
	 * Table of texts indexed by position; each method reads its own entries, so indices must stay
	 * stable.
	 */
	private
	static
	final
	String[] STRINGS;

	/**
	 * The fixed assignments must come after decodeStrings, because they overwrite entries of the
	 * array it returns.
	 */
	static
	{
		STRINGS = decodeStrings();
		STRINGS[4] = "yaw";
		STRINGS[9] = "lineAngles";
		STRINGS[11] = "bnozjgd";
		STRINGS[18] = "endAngles";
		STRINGS[22] = "nearest";
		STRINGS[24] = "pitch";
		STRINGS[27] = "trace.jpg";
		STRINGS[35] = "bnozjgd";
	}

	/**
	 * A branch runs only when both the hash and equals match its entry, so a hash collision alone
	 * never selects it.
	 */
	public static void main(String[] args) throws IOException {
		// A non-null result from FlowState makes each branch return before its later steps.
		int[] flags = FlowState.get();
		final String[] b0 = STRINGS;
		AppLog.init(b0[23]);
		// The mode comes from entry 11, which the static block sets to the same text as entry 35,
		// the entry the third case compares with.
		String mode = b0[11];
		switch (mode.hashCode()) {
		case -2018876143:
			if (!mode.equals(b0[6]))
				return;
			BufferedImage byImage = ImageWriter.read(Paths.get(b0[28]).toFile());
			// A null image leads to a return only when flags is non-null; otherwise Bounds.create
			// receives the null image.
			if (byImage == null && flags != null) return;
			Bounds dp = Bounds.create(byImage, ScaleMode.FILL).scaled(2048, false);
			File file = Paths.get(b0[19]).toFile();
			ImageWriter.write(dp.getImage(), file, ImageFormat.PNG);
			if (flags != null)
				return;
			renderPanorama();
			if (flags != null)
				return;
			drawTrace();
			return;
		case 1960229431:
			if (!mode.equals(b0[1]))
				return;
			renderPanorama();
			if (flags != null)
				return;
			drawTrace();
			return;
		case 36504624:
			if (!mode.equals(b0[35]))
				return;
			drawTrace();
			return;
		default:
			return;
		}
	}
	/**
	 * Resamples the start frame into a 2000 by 1000 equirectangular image, overlays candidates
	 * found inside a projected square, and writes the result as JPEG.
	 */
	public
	static
	void renderPanorama()
	{
		Candidate2 cf = new Candidate2(Paths.get(STRINGS[21]), null
		);
		Frame startFrame = cf.getStartFrame();
		// A candidate with no start frame is logged by name, and no image is produced.
		if (startFrame == null)
		{
			AppLog.logger.error(STRINGS[3] + cf.getName());
			return;
		}
		BufferedImage ca = startFrame.getLayer(CacheKind.COLOR,
		                                   LoadMode.PRELOAD).getImage();
		BufferedImage cj = startFrame.getLayer(CacheKind.DEPTH,
		                                   LoadMode.PRELOAD).getImage();
		int level = startFrame.getLevel();
		Transform _af = cf.getTransform();
		// The candidate transform is copied before inverting, so the inversion does not alter the
		// transform held by cf.
		Transform af = new Transform(_af);
		af.invert();
		FaceAnalyzer cb = new FaceAnalyzer();
		cb.setFocalPoint((Tuple3d)(cf.getFocalPoint()
		));
		cb.setProjection(cf.getFocalDistance(),
		            cf.getProjection(),
		            false,
		            false);
		// The corners of a 1 by 1 square centred on the view axis are taken at depth 2 through the
		// analyzer's projection, giving corner offsets of plus or minus 0.5.
		final double tw = 2.0d;
		final double a1 = 1.0;
		final double a2 = 1.0;
		Point3 t1 = cb.toWorld(0 - ((a1) * 0.5d), 0 - ((a2) * 0.5d), tw);
		Point3 t2 = cb.toWorld(0 + ((a1) * 0.5d), 0 - ((a2) * 0.5d), tw);
		Point3 t3 = cb.toWorld(0 + ((a1) * 0.5d), 0 + ((a2) * 0.5d), tw);
		Point3 t4 = cb.toWorld(0 - ((a1) * 0.5d), 0 + ((a2) * 0.5d), tw);
		ArrayList<Point3> points = new ArrayList<>();
		points.add(t1);
		points.add(t2);
		points.add(t3);
		points.add(t4);
		AppLog.logger.debug(STRINGS[16]);
		final Bounds bounds = Bounds.create(ca, ScaleMode.FILL);
		// The image written at the end needs bounds, so a failed Bounds.create stops the method
		// here.
		if (bounds == null)
		{
			AppLog.logger.error(STRINGS[0]);
			return;
		}
		AppLog.logger.debug(STRINGS[37]);
		List<Point3> pps = new ArrayList<>();
		for (Point3 p : points) {
			// Each corner is copied before the inverse transform, so the list points keeps its
			// world coordinates.
			Point3 tp = new Point3(p);
			af.transform(tp);
			pps.add(tp);
		}
		final List<Candidate> cs = bounds.findCandidates(cj,
		                                       level,
		                                       null,
		                                       null,
		                                       pps,
		                                       1,
		                                       true,
		                                       STRINGS[26],
		                                       null);
		AppLog.logger.debug(
			STRINGS[17]);
		final int width = ca.getWidth();
		final int height = ca.getHeight();
		final int w2 = 2000;
		final int h2 = w2 / 2;
		BufferedImage result = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);
		Vector3 v = new Vector3();
		Point3 point = new Point3();
		for (int i = 0; i < w2; i++)
		{
			for (int j = 0; j < h2; j++)
			{
				// The source column runs backwards: i = 0 maps to ix = width, and i = 1000 with
				// width 4000 maps to ix = 2000.
				int ix = (int)((w2 - i) * (double)width / w2);
				int iy = (int)((h2 - j) * (double)height / h2);
				// Azimuth covers 0 to 2 pi across the source width, and elevation covers minus
				// pi/2 to pi/2. For example j = 0 gives iy = height and an elevation of pi/2,
				// while j = 500 gives iy = height/2 and an elevation of 0.
				double az2 = 2 * Math.PI * ix / width;
				double el2 = Math.PI * (iy - (height / 2.0d)) / height;
				ActiveSource.setDirection(az2, el2, point);
				// The direction is remapped as (-x, z, y) before sampling. Sampling reads the
				// depth image cj at the frame level.
				v.set(-point.x, point.z, point.y);
				Color rc = Projection.sample(v, cj, level, null);
				// The modulo keeps the write index inside the image.
				result.setRGB(i % w2, j % h2, rc.getRGB());
			}
		}
		Graphics2D gNew = result.createGraphics();
		gNew.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// findCandidates may return null, in which case no markers are drawn.
		if (cs != null)
			for (Candidate c : cs)
			{
				AngularPoint tp = Projection.toAngular(
					c.getX(), c.getY(), c.getZ(), width, height);
				int ix = (int)(tp.x);
				int iy = (int)(tp.y);
				// Angular positions in source pixels are rescaled to the output size, then wrapped
				// with the modulo so an edge value such as ix = w2 lands in column 0.
				ix = (int)((ix * (double)w2) / width);
				iy = (int)((iy * (double)h2) / height);
				Color cc = new Color(c.getColor());
				// Each marker keeps the candidate's green and blue and forces red to 255.
				result.setRGB(ix % w2, iy % h2, TexturePrep.rgb(255, cc.getGreen(), cc.getBlue()
				));
			}
		gNew.dispose();
		ImageWriter.write(result, STRINGS[14],
		                       ImageFormat.JPG);
		AppLog.logger.debug(STRINGS[30]);
	}
	/**
	 * Projects a horizontal segment onto a 1000 by 500 angular grid and draws its sampled polyline
	 * into trace.jpg. The segment runs from x = -100 to 100 at height -10 and z = 0.5, under a
	 * rotation of zero degrees about the y axis.
	 */
	public static void drawTrace()
	{
		Transform af = new Transform();
		af.setIdentity();
		double angle = 0 * Math.PI / 180d;
		Transform tf = ActiveSource.rotation(new Vector3(0, 1, 0), angle, new Vector3(1, 0, 0),
		                                      new Vector3(0, 1, 0), new Vector3(0, 0, 1));
		final double d = 100d;
		final double height = -10.0d;
		Point3 p1 = new Point3(d, height, 0.5d);
		Point3 p2 = new Point3(-d, height, 0.5d);
		tf.transform(p1);
		tf.transform(p2);
		final int frameBufferWidth = 1000;
		int[] flags = FlowState.get();
		final int frameBufferHeight = 500;
		Transform _af = new Transform(af);
		_af.invert();
		// Projection.project receives the identity transform and its inverse, and returns a
		// property store read below by key: yaw, pitch, endAngles, nearest and lineAngles.
		PropertyStore props = Projection.project(frameBufferWidth, frameBufferHeight,
		                                            af, _af, p1, p2);
		double yaw = (Double)props.get(STRINGS[4]) * 180d / Math.PI;
		double pitch = (Double)props.get(STRINGS[24]) * 180d / Math.PI;
		final AngularPoint[] tps = (AngularPoint[])props.get(STRINGS[18]);
		Point3 firstIp = (Point3)props.get(STRINGS[22]);
		@SuppressWarnings("unchecked") final List<AngularPoint> _points = (ArrayList<AngularPoint>)props.get(STRINGS[9]);
		double x0 = tps[0].x;
		double x1 = tps[1].x;
		x0 = tps[0].y;
		x1 = tps[1].y;
		GridCell lt1 = Projection.toGrid(tps[0],
		                                  frameBufferWidth,
		                                  frameBufferHeight);
		GridCell lt2 = Projection.toGrid(tps[1],
		                                  frameBufferWidth,
		                                  frameBufferHeight);
		// Every segment is shifted left by the grid column of the second endpoint, which moves
		// that endpoint to column 0.
		int xoffs2 = lt2.x;
		int yoffs2 = lt1.x;
		if (yoffs2 < xoffs2)
		{
			yoffs2 += frameBufferWidth;
		}
		int yoffs1 = 0;
		BufferedImage visBufferImage = new BufferedImage(frameBufferWidth, frameBufferHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = visBufferImage.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.setColor(Color.WHITE);
		if (flags == null)
		{
			// The shared FlowCounter is incremented only when FlowState returned null.
			int count = FlowCounter.get();
			count++;
			FlowCounter.set(count);
		}
		// Consecutive angular points are joined pairwise, so a list with fewer than two points
		// draws nothing.
		for (int i = 0; i < _points.size() - 1; i++)
		{
			AngularPoint p12 = _points.get(i);
			AngularPoint p22 = _points.get(i + 1);
			// The grid size passed here matches the frame buffer size, so cells map directly to
			// pixels.
			GridCell lgt1 = Projection.toGrid(p12, 1000, 500);
			int ltx0 = lgt1.x;
			int lty0 = lgt1.y;
			GridCell lgt2 = Projection.toGrid(p22, 1000, 500);
			int ltx1 = lgt2.x;
			int lty1 = lgt2.y;
			g.draw(new Line2D.Double(ltx0 - xoffs2, lty0 - yoffs1, ltx1 - xoffs2, lty1 - yoffs1));
		}
		g.dispose();
		ImageWriter.write(visBufferImage, STRINGS[27], ImageFormat.JPG);
		visBufferImage = null;
	}
	/**
	 * Logs the angular bounds, on a 10000 by 5000 grid, of a square spanning x from -1 to 1 and y
	 * from 0 to 1 at z = 1, after a rotation of -55 degrees about the y axis.
	 */
	public static void logProjection()
	{
		Transform af = new Transform();
		af.setIdentity();
		// -55 degrees in radians
		double angle = -0.9599310885968813;
		Transform tf = ActiveSource.rotation(new Vector3(0, 1, 0), angle, new Vector3(1, 0, 0),
		                                      new Vector3(0, 1, 0), new Vector3(0, 0, 1));
		Point3 p1 = new Point3(-1d, 0d, 1d);
		Point3 p2 = new Point3(1d, 0d, 1d);
		Point3 p3 = new Point3(1d, 1d, 1d);
		Point3 p4 = new Point3(-1d, 1d, 1d);
		tf.transform(p1);
		tf.transform(p2);
		tf.transform(p3);
		tf.transform(p4);
		List<Point3> points = new ArrayList<>();
		points.add(p1);
		points.add(p2);
		points.add(p3);
		points.add(p4);
		final int frameBufferWidth = 10000;
		final int frameBufferHeight = 5000;
		Transform _af = new Transform(af);
		_af.invert();
		final ProjectionBounds re =
			Projection.projectBounds(frameBufferWidth, frameBufferHeight, af, _af, points);
		AppLog.logger.debug(STRINGS[10] + re.x);
		AppLog.logger.debug(STRINGS[31] + re.z);
		AppLog.logger.debug(STRINGS[5] + re.y);
		AppLog.logger.debug(STRINGS[2] + re.w);
	}
	/**
	 * Projects two points at x = -1 and z = 1, one above and one below the axis, after a
	 * one-degree rotation, then logs endpoint angles, yaw and pitch in degrees.
	 */
	public static void logRotationAngles()
	{
		Transform af = new Transform();
		af.setIdentity();
		int[] flags = FlowState.get();
		Transform _af = new Transform(af);
		_af.invert();
		double angle = 1d * Math.PI / 180d;
		Transform tf = ActiveSource.rotation(new Vector3(0, 1, 0), angle, new Vector3(1, 0, 0),
		                                      new Vector3(0, 1, 0), new Vector3(0, 0, 1));
		Point3 p1 = new Point3(-1d, 1d, 1d);
		Point3 p2 = new Point3(-1d, -1d, 1d);
		tf.transform(p1);
		tf.transform(p2);
		final int frameBufferWidth = 10000;
		final int frameBufferHeight = 5000;
		PropertyStore props = Projection.project(
			frameBufferWidth, frameBufferHeight, af, _af, p1, p2);
		double yaw = (Double)props.get(STRINGS[36]);
		double pitch = (Double)props.get(STRINGS[25]);
		final AngularPoint[] tps = (AngularPoint[])props.get(STRINGS[8]);
		Point3 rp = (Point3)props.get(STRINGS[7]);
		AppLog.logger.debug(STRINGS[13] + tps[0].x * 180d / Math.PI);
		AppLog.logger.debug(STRINGS[12] + tps[1].x * 180d / Math.PI);
		AppLog.logger.debug(STRINGS[29] + tps[0].y * 180d / Math.PI);
		AppLog.logger.debug(STRINGS[15] + tps[1].y * 180d / Math.PI);
		AppLog.logger.debug(STRINGS[34] + yaw * 180d / Math.PI);
		AppLog.logger.debug(STRINGS[32] + pitch * 180d / Math.PI);
		// The comparison is by reference, so this branch runs only when project returns the p1
		// object itself.
		if (rp == p1)
		{
			AppLog.logger.debug(STRINGS[20]);
			if (flags == null)
			{
				AppLog.logger.debug(
					STRINGS[33]);
			}
		}
		else
		{
			AppLog.logger.debug(
				STRINGS[33]);
		}
		// A non-zero FlowCounter stores a fresh three-element array in FlowState.
		if (FlowCounter.get() != 0)
		{
			FlowState.set(new int[3]);
		}
	}

	// Decodes the class string table from two encoded blocks of length-prefixed chunks.
	private
	static
	String[] decodeStrings() {
		// The output holds 38 entries, each empty until a decoded chunk is written to it.
		String[] decoded = new String[38];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String s = "";
		int length = "".length();
		int chunkLength = 8;
		int seed = 66;
		boolean isDone = false;
		int index = -1;
		while (true) {
			// Each pass decodes only while its source string has a non-zero length; otherwise the
			// array is returned as it stands.
			if (length == 0) return decoded;
			index++;
			char[] output = s.substring(index, index + chunkLength).toCharArray();
			int outIndex = 0;
			do {
				int key;
				switch (outIndex % 7) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 54;
					break;
				case 4:
					key = 98;
					break;
				case 5:
					key = 94;
					break;
				default:
					key = 29;
					break;
				}
				// Each character is XORed with the pass seed combined with one of seven keys,
				// cycling by the character's position within its chunk.
				output[outIndex] = (char)(output[outIndex] ^ (seed ^ key));
				outIndex++;
			} while (outIndex < output.length);
			decoded[count++] = new String(output).intern();
			// After each chunk, the next character gives the length of the following chunk. This
			// continues until the index passes the end of the source.
			if ((index += chunkLength) < length) {
				chunkLength = s.charAt(index);
				continue;
			}
			if (isDone) {
				return decoded;
			}
			// The second pass restarts with seed 69 and a first chunk length of 11. It keeps
			// count, so its entries follow those of the first pass.
			s = "";
			length = "".length();
			chunkLength = 11;
			index = -1;
			seed = 69;
			isDone = true;
		}
	}
}
