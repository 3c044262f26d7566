package unnamed;

import java.nio.file.Path;
import java.util.Map;

import geometry.Vector3;

/** Makes the segment that continues an item from one of its end points through the points of a cloud. */
final class SegmentFactory {

	private SegmentFactory() {
	}

	/**
	 * The segment that follows the tube met at {@code start} along {@code direction} for up to {@code length}, in
	 * {@code steps} steps, through the points of {@code cloud} ({@code queries} gets the nodes read); null when none
	 * is met. Named {@code name}, with its centres written to {@code outputDir}; added to {@code group} when
	 * {@code standalone}.
	 */
	static Segment create(Location start, Vector3 direction, double length, Item3 cloud, int steps, Path outputDir,
			String name, Map<Object, DeviceQuery> queries, boolean standalone, Group2 group) {
		double step = length / steps;
		return SegmentTracer.trace(start, direction, step / 2, cloud, steps, outputDir, name, queries, standalone, group);
	}
}
