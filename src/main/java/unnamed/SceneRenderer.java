package unnamed;

import geometry.Direction;
import geometry.Marker;
import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import app.image.ExportOrigin;
import app.image.ImageExporter;
import app.image.ScaleMode;
import app.image.TransformRequest;

import java.awt.Color;
import java.awt.Dimension;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.DoubleSupplier;

import org.jogamp.vecmath.Tuple3d;

public class SceneRenderer {
	private static final int TEXTURE_SIZE = 512;
	private static final String[] strings;

	static {
		String[] values = new String[10];
		java.util.Arrays.fill(values, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\b';
		int offset = -1;
		int mask = 46;
		boolean secondPart = false;
		while (true) {
			if (length == 0) { strings = values; break; }
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int i = 0;
			do {
				char ch = chars[i];
				char decoded = (char)((int) ch ^ mask);
				
				switch (i % 7) {
				case 0:
				{
					decoded = (char)((int) decoded ^ (int) 55);
				}
				break;
				case 1:
				{
					decoded = (char)((int) decoded ^ (int) 111);
				}
				break;
				case 2:
				{
					decoded = (char)((int) decoded ^ (int) 74);
				}
				break;
				case 3:
				{
					decoded = (char)((int) decoded ^ (int) 11);
				}
				break;
				case 4:
				{
					decoded = (char)((int) decoded ^ (int) 32);
				}
				break;
				case 5:
				{
					decoded = (char)((int) decoded ^ (int) 102);
				}
				break;
				case 6:
				default:
				{
					decoded = (char)((int) decoded ^ (int) 22);
				}
				}
				
				chars[i] = decoded;
				
				i++;
			} while (i < chars.length);
			values[count++] = new String(chars).intern();
			if ((offset += chunkLength) < length) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondPart) {
				strings = values;
				break;
			}
			// Switch to the second encoded block
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0004';
			offset = -1;
			mask = 80;
			secondPart = true;
		}
		strings[1] = "render";
		strings[2] = "output";
		strings[3] = ".ptx";
		strings[5] = "scene";
	}

	public static void main(String[] args) {
		// Light direction
		Vector3 light = Coordinates.toWorld(new Vector3(0.5, 0.1, -0.5));
		light.normalize();
		// Texture noise
		double colorNoise = 0.2;
		// Create scene
		List<Item> items = new ArrayList<>();
		// Sphere
		Item sphere = new Sphere(null, null);
		((Sphere)sphere).setCenter(Coordinates.toWorld(new Point32(5.0f, 0.0f, 0.0f)), null, false);
		((Sphere)sphere).setRadius(1.1, false);
		sphere.rebuild();
		sphere.setColor(Color.red, false, false);
		items.add(sphere);
		// Marker
		Item marker = new GeometryMarker(null, null);
		((GeometryMarker)marker).setAxis(Coordinates.toWorld(new Point3(5.0, 1.0, -2.0)),
				Coordinates.toWorld(new Point3(5.0, 1.0, 2.0)), 1.0);
		marker.rebuild();
		marker.setColor(Color.green, false, false);
		items.add(marker);
		// Brush
		FaceAnalyzer brushFrame = new FaceAnalyzer();
		brushFrame.setOrigin((Tuple3d) Coordinates.toWorld(new Point32(0.0f, 1.0f, 1.0f)));
		Item brush = Brush.create(brushFrame, null, 
				0.5, 0.2, 0.5, "",
				-1.0f, false, false, false,
				false, false);
		brush.setColor(Color.blue, false, false);
		items.add(brush);
		// Rectangle
		Item rect = new PolylineShape(null, null);
		FaceAnalyzer rectFrame = new FaceAnalyzer();
		rectFrame.setOrigin((Tuple3d) Coordinates.toWorld(new Point3(0.0, 0.0, 0.0)));
		rectFrame.setAxes(Coordinates.toWorld(new Vector3(1.0, 0.0, 0.0)),
				Coordinates.toWorld(new Vector3(0.0, 1.0, 0.0)), false, false);
		((PolylineShape)rect).setRectangle(rectFrame, 100.0, 100.0);
		rect.rebuild();
		rect.setColor(Color.yellow, false, false);
		items.add(rect);
		// Side 1
		Item poly1 = new PolylineShape(null, null);
		FaceAnalyzer frame1 = new FaceAnalyzer();
		frame1.setOrigin((Tuple3d) Coordinates.toWorld(new Point3(5.0, 0.0, 2.0)));
		frame1.setNormal((Direction) Coordinates.toWorld(new Vector3(-1.0, 0.0, 0.0)), false);
		((PolylineShape)poly1).setRectangle(frame1, 10.0, 4.0);
		poly1.rebuild();
		poly1.setColor(Color.magenta, false, false);
		items.add(poly1);
		// Side 2
		Item poly2 = new PolylineShape(null, null);
		FaceAnalyzer frame2 = new FaceAnalyzer();
		frame2.setOrigin((Tuple3d) Coordinates.toWorld(new Point3(-5.0, 0.0, 2.0)));
		frame2.setNormal((Direction) Coordinates.toWorld(new Vector3(1.0, 0.0, 0.0)), false);
		((PolylineShape)poly2).setRectangle(frame2, 10.0, 4.0);
		poly2.rebuild();
		poly2.setColor(Color.magenta, false, false);
		items.add(poly2);
		// Side 3
		Item poly3 = new PolylineShape(null, null);
		FaceAnalyzer frame3 = new FaceAnalyzer();
		frame3.setOrigin((Tuple3d) Coordinates.toWorld(new Point3(0.0, 3.0, 2.0)));
		frame3.setNormal((Direction) Coordinates.toWorld(new Vector3(0.0, -1.0, 0.0)), false);
		((PolylineShape)poly3).setRectangle(frame3, 10.0, 4.0);
		poly3.rebuild();
		poly3.setColor(Color.magenta, false, false);
		items.add(poly3);
		// Side 4
		Item poly4 = new PolylineShape(null, null);
		FaceAnalyzer frame4 = new FaceAnalyzer();
		frame4.setOrigin((Tuple3d) Coordinates.toWorld(new Point3(0.0, -3.0, 2.0)));
		frame4.setNormal((Direction) Coordinates.toWorld(new Vector3(0.0, 1.0, 0.0)), false);
		((PolylineShape)poly4).setRectangle(frame4, 10.0, 4.0);
		poly4.rebuild();
		poly4.setColor(Color.magenta, false, false);
		items.add(poly4);
		// Polygon
		Item poly = new PolygonShape(null, null);
		List<Point32> ptsb = new ArrayList<>();
		ptsb.add(new Point32(Coordinates.toWorld(new Point3(-1.0, -1.0, 0.0))));
		ptsb.add(new Point32(Coordinates.toWorld(new Point3(0.0, -0.5, 0.0))));
		ptsb.add(new Point32(Coordinates.toWorld(new Point3(1.0, -1.0, 0.0))));
		ptsb.add(new Point32(Coordinates.toWorld(new Point3(1.0, 1.0, 0.0))));
		ptsb.add(new Point32(Coordinates.toWorld(new Point3(0.0, 1.5, 0.0))));
		ptsb.add(new Point32(Coordinates.toWorld(new Point3(-1.0, 1.0, 0.0))));
		((PolygonShape)poly).setPoints(ptsb, null, 1.0);
		FaceAnalyzer polyFrame = new FaceAnalyzer();
		polyFrame.setOrigin((Tuple3d) Coordinates.toWorld(new Point3(-3.0, -2.0, 0.0)));
		polyFrame.setNormal((Direction) Coordinates.toWorld(new Vector3(0.0, 0.0, 1.0)), false);
		poly.setFrame(polyFrame.toFrame());
		poly.rebuild();
		poly.setColor(Color.pink, false, false);
		items.add(poly);
		// Scene tree
		Tree tree = new Tree(true, null);
		for (Item item : items) {
			item.addTo(tree.getBuilder());
		}
		// Output
		String outname = strings[5];
		Path outdir = Paths.get(strings[2], strings[1], strings[4], outname);
		outdir.toFile().mkdirs();
		// Viewpoint transform
		Transform transform = ActiveSource.createTransform();
		transform.setTranslation(new Vector3(Coordinates.toWorld(new Point32(0.0f, 0.0f, 1.8f))));
		renderScene(tree.getBuilder(), outdir, outname, transform, 10, true, false, light, colorNoise);
		Log.LOGGER.debug(strings[6]);
		if (Counter.activeCount() == 0) {
			ImageBase.setCounters(new Counter[1]);
		}
	}

	/**
	 * Renders the scene into a panoramic buffer and writes the outputs.
	 * @param scene item accelerator
	 * @param transform viewpoint
	 * @param scale pixel scaling
	 * @param shuffle offset the sample position inside each pixel
	 * @param jittered use random offsets instead of the pixel centre
	 * @param lightDir light direction
	 * @param colorNoise colour noise (unused)
	 **/
	private static void renderScene(SceneGraphBuilder scene, Path outdir, 
			String outname, Transform transform, int scale, 
			boolean shuffle, boolean jittered, 
			Vector3 lightDir, double colorNoise) {
		final int tex = TEXTURE_SIZE * scale;
		final int height = tex / 2;
		double fov = -1.57;
		// Inverse viewpoint transform for hit points
		Transform inverse = null;
		if (transform != null) {
			inverse = new Transform(transform);
			inverse.invert();
		}
		// Ray origin
		Point3 origin = new Point3();
		if (transform != null) {
			transform.transform(origin);
		}
		RenderBuffer buffer = new RenderBuffer();
		int size = tex * height;
		List<Marker> points = new ArrayList<>();
		buffer.height = height;
		buffer.width = tex;
		buffer.imageHeight = height;
		buffer.imageWidth = tex;
		buffer.xIndices = new int[size];
		buffer.yIndices = new int[size];
		buffer.codes = buffer.codeBytes = new byte[size];
		buffer.colors = buffer.argbCopies = new int[size];
		buffer.depths = new int[size];
		buffer.hits = new boolean[size];
		// Screen projection parameters
		buffer.projection = Projector.create(height, fov);
		buffer.rowLimits = new int[size];
		for (int column = 0; column < tex; ++column) {
			buffer.rowLimits[column] = height;
		}
		double incPhi = 2.0 * Math.PI / (double)tex;
		double incTheta = Math.PI / (double)height;
		Matrix3 ray = new Matrix3();
		Vector3 v = new Vector3();
		Point32 p = new Point32();
		// Jittering
		DoubleSupplier renderRandom;
		{
			if (shuffle) {
				if (jittered) {
					// Sample random points inside each pixel
					renderRandom = () -> Math.random();
				} else {
					// Sample the pixel centre
					renderRandom = () -> 0.5;
				}
			}
			else {
				// Sample the pixel corner
				renderRandom = () -> 0.0;
			}
		}
		// Trace rays
		for (int iphi = 0; iphi < height; ++iphi) {
			if (iphi % 100 == 0) {
				System.out.println(strings[8] + iphi);
			}
			for (int itheta = 0; itheta < tex; ++itheta) {
				// Active texture index
				int index = itheta + tex * iphi;
				// Ray direction
				Equirectangular.toDirection(itheta + renderRandom.getAsDouble(),
						iphi + renderRandom.getAsDouble(), tex, height, ray);
				v.set(ray);
				if (transform != null) {
					transform.transform(v);
				}
				// Cast ray
				double depth = Double.POSITIVE_INFINITY;
				boolean hit = false;
				Candidate nearest = null;
				int color = 0;
				for (PickFilterType item : scene.findAlongRay(origin, v)) {
					if (!(item instanceof Item)) {
						continue;
					}
					Item ply = (Item)item;
					Candidate candidate = ply.intersect(origin, v);
					if (candidate == null) {
						continue;
					}
					double ln = Geometry2.distance(origin, candidate.getPosition());
					if (nearest == null || ln < depth) {
						nearest = candidate;
						depth = ln;
					}
				}
				if (nearest != null) {
					p.set(0.0f, 0.0f, 0.0f);
					// Active hit
					hit = true;
					p.set(nearest.getPosition());
					// Back into scene space
					if (inverse != null) {
						inverse.transform(p);
					}
					// Shade sample
					Matrix3 pn = nearest.getNormal();
					Vector3 v3n = pn != null ? new Vector3(pn) : null;
					Vector3 rv = ray != null ? new Vector3(ray) : null;
					color = Shading.shade(nearest.getAppearance(), v3n, lightDir, 
							rv).getRGB();
					points.add(new Marker(p.x, p.y, p.z, color));
				}
				buffer.xIndices[index] = itheta;
				buffer.yIndices[index] = iphi;
				if (hit) {
					// Code
					buffer.codeBytes[index] = (byte)ImageWriter.luminance(color);
					// Color
					buffer.argbCopies[index] = color;
					// Hit
					buffer.hits[index] = hit;
				}
				else {
					// Unscanned
					buffer.codeBytes[index] = (byte)0;
					// Clear
					buffer.argbCopies[index] = 0;
					buffer.hits[index] = hit;
				}
			}
		}
		// Write raw file
		{
			Dimension textureSize = new Dimension(tex, height);
			Dimension renderSize = new Dimension(tex, height);
			int cropLeft = 0;
			int cropTop = 0;
			Date date = new Date();
			Transform rotated = Coordinates.convert(transform);
			Exporter.export(0, RenderMode2.SCAN, 
					outdir.resolve(outname + strings[3]), outname, 
					rotated, textureSize, renderSize, 
					scale, 0, fov, cropLeft, true, "", 
					strings[0], 0, 0x80, 0xFF, 
					"", "", cropTop, "", 
					date, null, ScanType.PTXRGBBW, 
					"", ExportOrigin.FORMAT_V1, new Store());
		}
		// Write projected file
		{
			new TileRenderer();
			TileRenderer.render((f) -> {}, 0.0, 0.0, null, 0.0f, buffer, scale, fov, 
					outdir.resolve(strings[7]), 
					outname, false, 0, true, false, 0xFF, false, null);
		}
		// Write scan file
		{
			ImageExporter.renderAndSave(null, 0.0f, points, 
					outdir.resolve(strings[9]).resolve(outname).toString(), "", tex, false,
					ScaleMode.DEFAULT, TransformRequest.STANDARD);
		}
	}
}
