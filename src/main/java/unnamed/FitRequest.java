package unnamed;

import java.nio.file.Path;
import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/**
 * What a sphere fit works on: the start point and the model it is given in, the points (or a sampler holding them),
 * an optional axis, the size limits, where debug images go and the panel that shows the progress.
 */
public class FitRequest {

	/** The size limits of a fitted sphere. */
	public static class Limits {
		private boolean constrained;
		private double min;
		private double max;

		public void set(boolean constrained, double min, double max) {
			this.constrained = constrained;
			this.min = min;
			this.max = max;
		}

		/** The smallest size allowed (0 when unconstrained). */
		public double getMinimum() {
			return constrained ? min : 0.0;
		}

		/** The largest size allowed (infinite when unconstrained). */
		public double getLimit() {
			return constrained ? max : Double.POSITIVE_INFINITY;
		}
	}

	public final Limits limits = new Limits();
	/** The settings of the fit (see {@link Platform2#apply()}); a setting not here is taken from {@link Platform2}. */
	public final PropertyStore settings = new PropertyStore();
	/** A shape whose kind the fitted shape takes, or null (a marker). */
	public Item template;
	/** Whether the user is asked along the way; whether clusters are computed anew; whether results stay apart. */
	public boolean interactive, recalculateClusters, keepSeparate;
	public Vector3 axis;
	public Path outputPath;
	public ProgressPanel progressPanel;
	public float progressMax;
	/** The model the start point is given in. */
	public Account folder;
	private Point3 start;
	private List<Candidate> points;
	private Sampler sampler;

	public FitRequest(boolean sizeConstrained, double minSize, double maxSize) {
		limits.set(sizeConstrained, minSize, maxSize);
	}

	/** Sets the start point, given in {@code folder}'s coordinates. */
	public void setSource(Point3 start, Account folder) {
		this.start = start;
		this.folder = folder;
	}

	public Point3 getStart() {
		return start;
	}

	public void setPoints(List<Candidate> points) {
		this.points = points;
	}

	/** The points to fit: those set, else the sampler's. */
	public List<Candidate> getPoints() {
		return points != null || sampler == null ? points : sampler.getPoints();
	}

	/** Takes {@code settings} into the fit's settings. */
	public void applySettings(PropertyStore settings) {
		for (java.util.Map.Entry<Object, Object> e : settings.entries())
			this.settings.put(e.getKey(), e.getValue());
	}

	public void setSampler(Sampler sampler) {
		this.sampler = sampler;
	}
}
