package unnamed;

import geometry.Point3;

import java.awt.Rectangle;

import app.image.ImageRequest;
import app.image.Registry;
import app.image.Result;

/**
 * The tiles of one texture pass of a globe tile layer: the globe of radius {@code size} cut into {@code n} x {@code n}
 * tiles (n: the scene's size) by azimuth and elevation, each showing its part of the scene's image.
 */
public class TileGrid {
	private static int globalFlag;

	private final Scene2 scene;
	private final RenderContext context;
	private final float size;
	private final Layer layer;
	private final Category2 category;

	public TileGrid(Scene2 scene, RenderContext context, float size, Layer layer, Category2 category) {
		this.scene = scene;
		this.context = context;
		this.size = size;
		this.layer = layer;
		this.category = category;
	}

	/** Guard value (safe: 0). */
	public static int checkGlobalFlag() {
		return globalFlag;
	}

	public static void setGlobalFlag(int value) {
		globalFlag = value;
	}

	/** The tile of column {@code x} (azimuth) and row {@code y} (elevation, from the bottom). */
	public Tile tileAt(int x, int y) {
		int n = scene.getSize();
		double a0 = 2 * Math.PI * x / n, a1 = 2 * Math.PI * (x + 1) / n;
		double e0 = -Math.PI / 2 + Math.PI * y / n, e1 = -Math.PI / 2 + Math.PI * (y + 1) / n;
		Point3[] corners = { corner(a0, e0), corner(a1, e0), corner(a1, e1), corner(a0, e1) };
		ImageRequest request = scene.lookup(context.categoryOf(category));
		int width = scene.getWidth(), height = scene.getHeight();
		Rectangle area = width >= n && height >= n
				? new Rectangle(x * width / n, (n - 1 - y) * height / n, width / n, height / n)
				: null;
		return new Tile(layer, corners, new Result(request, area, Registry.EMPTY));
	}

	private Point3 corner(double azimuth, double elevation) {
		Point3 p = new Point3();
		ActiveSource.setDirection(azimuth, elevation, p);
		p.scale(size);
		return p;
	}
}
