package unnamed;

import geometry.Point3;

/** An octree context: a drawable zone of a point-cloud octree, in which items are fitted. */
public class OctreeContext extends DrawableItem {

	/** Selects the zone in the application's views. */
	public void show() {
		AppContext4.withInstance(c -> c.select(this, null, true, true));
	}

	public OctreeContext(AppContext4 context, Item item) {
		super(context, item);
	}

	/** The block to fit {@code sphere} in: the cube about {@code center} reaching its radius plus {@code inset}. */
	public static Block fitBlock(double inset, Sphere2 sphere, Location center) {
		double r = sphere.getRadius(false) + inset;
		return new Block(new Point3(center.x - r, center.y - r, center.z - r), new Point3(center.x + r, center.y + r, center.z + r));
	}
}
