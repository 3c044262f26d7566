package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geometry.ClMatrix;
import geometry.Point3;

/**
 * Matches scene objects with the candidates (scan stations) that see them: for each target point the nearest
 * candidate of each slot (0: plain, 1: secondary), within a tolerance.
 */
public final class SurfaceRenderer {

	/** The attributes under which a scene object keeps the names of its two candidates. */
	public static final String[] SLOT_ATTRIBUTES = { "candidate", "secondaryCandidate" };

	/** Whether {@link #locate} writes the candidates it considers to a file. */
	public static boolean dumpEnabled;

	private SurfaceRenderer() {
	}

	/**
	 * For each target, the nearest candidate of each slot among {@code candidates}; a candidate closer than
	 * {@code tolerance} to one target is not used for the others. Advances {@code task} by {@code step} per target.
	 */
	public static List<Candidate2[]> findNearestPerTarget(List<Candidate2> candidates, List<Point3> targets, double tolerance,
			BackgroundTask task, float step) {
		List<Candidate2[]> result = new ArrayList<>();
		List<Candidate2> taken = new ArrayList<>();
		for (Point3 target : targets) {
			if (task.isCancelled())
				return null;
			Candidate2[] nearest = nearest(candidates, target, taken, null);
			for (Candidate2 c : nearest)
				if (c != null && Geometry2.distance(c.getLocation(), target) < tolerance)
					taken.add(c);
			result.add(nearest);
			task.advance(step);
		}
		return result;
	}

	/**
	 * The nearest candidate of each slot to the centre of {@code bounds} (in {@code frame}'s coordinates) among those
	 * inside the bounds grown by the object's size; null when none is inside. Writes the considered candidates to
	 * {@code dump} when one is given.
	 */
	public static Candidate2[] locate(List<Candidate2> candidates, Block bounds, ClMatrix matrix, Transforms frame, Path dump,
			String name, Logger2 reporter) {
		if (!Block.isValid(bounds))
			return null;
		Point3 center = bounds.getCenter();
		double reach = bounds.getDiagonal() + matrix.getScale();
		List<Candidate2> near = new ArrayList<>();
		for (Candidate2 c : candidates) {
			Point3 p = Session2.convert(c.getLocation(), c.getFrame(), frame);
			if (Geometry2.distance(p, center) <= reach)
				near.add(c);
		}
		if (dump != null) {
			List<String> lines = new ArrayList<>();
			for (Candidate2 c : near)
				lines.add(name + " " + c.getName() + " " + ProgressCallback.format(c.getLocation()));
			try {
				Files.write(dump, lines);
			} catch (java.io.IOException e) {
				Log.logger.error(Log.describe(e));
			}
		}
		if (near.isEmpty())
			return null;
		return nearest(near, center, List.of(), frame);
	}

	/** Adds the surface entry of {@code object} (see {@link #addSurfaceTask}) when it is a scene object; whether one was added. */
	public static boolean addItems(Object object, boolean force, java.util.List<MenuEntry> items) {
		return object instanceof SceneObject2 && addSurfaceTask((SceneObject2) object, force, items);
	}

	/** Adds to {@code items} the entry that matches {@code object} with its candidates in the background; true (an entry was added). */
	public static boolean addSurfaceTask(SceneObject2 object, boolean force, java.util.List<MenuEntry> items) {
		items.add(new MenuItem(new Messages("candidates"), true, (javax.swing.Icon) null, () -> {
			BackgroundTask task = new BackgroundTask() {
				@Override
				public Integer doInBackground() {
					super.doInBackground();
					object.updateCandidates(force, true, this);
					return 0;
				}
			};
			task.execute();
		}));
		return true;
	}

	private static Candidate2[] nearest(List<Candidate2> candidates, Point3 target, List<Candidate2> skip, Transforms frame) {
		Candidate2[] best = new Candidate2[2];
		double[] distances = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY };
		for (Candidate2 c : candidates) {
			if (skip.contains(c) || c.getLocation() == null)
				continue;
			int slot = c.isSecondary() ? 1 : 0;
			double d = Geometry2.distance(frame == null ? c.getLocation() : Session2.convert(c.getLocation(), c.getFrame(), frame), target);
			if (d < distances[slot]) {
				distances[slot] = d;
				best[slot] = c;
			}
		}
		return best;
	}
}
