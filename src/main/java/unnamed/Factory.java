package unnamed;

/** Plots the points of a tree node into a renderer: each point in its own colour (grey when the tree has none). */
public class Factory {

	private int plotted;

	/** Plots the points {@code node} holds that {@code filter} keeps; {@code halfDepth}: see {@link Renderer#plot}. */
	public void plot(Renderer renderer, DeviceQuery node, boolean colored, java.util.function.Predicate<Candidate> filter,
			double halfDepth) {
		node.points(ContourSet.DEFAULT_MODE).forEach(s -> {
			if (filter.test(new Candidate(new org.jogamp.vecmath.Point3d(s.getX(), s.getY(), s.getZ()), s.getColor()))
					&& renderer.plot(s.getX(), s.getY(), s.getZ(), colored ? s.getColor() : 0x808080, halfDepth))
				plotted++;
		});
	}

	/** The number of points plotted so far. */
	public int getPlotted() {
		return plotted;
	}
}
