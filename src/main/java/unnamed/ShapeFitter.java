package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import geometry.Direction;
import geometry.Point3;
import geometry.Vector3;

/**
 * Fits tubes (pipes, bars) to the points of a cloud: a marker (or segment) whose axis is the principal direction of
 * the points and whose width is the circle fitted to them across it.
 */
final class ShapeFitter {

	private ShapeFitter() {
	}

	/**
	 * The tube fitted to the points of {@code request}'s account within its size limit of its start point that pass
	 * the {@code filters} (at most {@code limit} of them, 0: all; {@code queries}, may be null, gets the nodes read): a
	 * segment when the request's template is one, else a marker; null when none fits within the size limits. It is
	 * added to {@code context}'s group (shown when {@code visible}, told when {@code notify}, selected when
	 * {@code select}, bounds computed when {@code update}), else to the context. {@code keepOriginal},
	 * {@code clusterDistance} and {@code sharedLayer} are the caller's choices that the fit itself does not use.
	 */
	static Item createItem(FitRequest request, List<Element2> filters, boolean keepOriginal, int clusterDistance,
			Context2 context, Map<Object, DeviceQuery> queries, int limit, boolean sharedLayer, boolean visible,
			boolean notify, boolean select, boolean update) {
		Account account = request.folder;
		double reach = request.limits.getLimit() == Double.POSITIVE_INFINITY ? 1.0 : request.limits.getLimit();
		FaceAnalyzer frame = new FaceAnalyzer();
		frame.setOrigin(request.getStart());
		Item3 cloud = new Item3(account.getGeometry(), account, true, "");
		List<Candidate> points = new ArrayList<>();
		for (Candidate p : cloud.collect(Brush.create(frame, account, reach, reach, reach), c -> c, queries)) {
			boolean kept = limit <= 0 || points.size() < limit;
			for (Element2 filter : filters == null ? List.<Element2>of() : filters)
				kept &= filter.getFilter() == null || filter.getFilter().test(p);
			if (kept)
				points.add(p);
		}
		double[] tube = fitTube(points);
		if (tube == null || 2 * tube[6] < request.limits.getMinimum() || 2 * tube[6] > request.limits.getLimit())
			return null;
		Point3 start = new Point3(tube[0], tube[1], tube[2]), end = new Point3(tube[3], tube[4], tube[5]);
		Item item;
		if (request.template instanceof Segment) {
			Segment segment = new Segment(null, account);
			segment.setPoints(List.of(start, end));
			segment.setRadius(tube[6]);
			item = segment;
		} else {
			GeometryMarker marker = new GeometryMarker(null, account);
			marker.setGeometry(start, end, tube[6]);
			item = marker;
		}
		if (context != null && context.getGroup() != null)
			item.attach(context.getGroup(), "", visible, notify, select, update);
		else if (context != null) {
			item.update();
			context.addItem(item, -1);
		}
		return item;
	}

	/**
	 * Fits {@code marker} anew to the points of {@code cloud} beside it (within the {@link Platform2#SCALE} setting times
	 * its width of its axis, between its ends), round after round (at most {@link Platform2#ITERATIONS}) until it moves less
	 * than {@link Platform2#MAX_DISTANCE}; {@code keepLength}: its end points keep their places along the axis.
	 * {@code queries} (may be null) gets the nodes read. Whether a fit was found.
	 */
	static boolean fitFromItem(GeometryMarker marker, Item3 cloud, PropertyStore settings, boolean keepLength,
			Map<Object, DeviceQuery> queries, int level, ProgressPanel panel) {
		double scale = settings.getDouble(Platform2.SCALE, Platform2.scale);
		double maxDistance = settings.getDouble(Platform2.MAX_DISTANCE, Platform2.maxDistance);
		int rounds = settings.getInt(Platform2.ITERATIONS, Platform2.iterations);
		boolean fitted = false;
		for (int round = 0; round < rounds; round++) {
			GeometryMarker region = new GeometryMarker(null, marker.getAccount());
			region.setAxis(marker.getPoint(0, false), marker.getPoint(1, false), 2 * scale * marker.getWidth(false));
			Vector3 along = marker.getDirection(false);
			double length = marker.getLength(false);
			List<Candidate> points = cloud.collect(region, c -> c, queries);
			points.removeIf(p -> {
				double t = Geometry2.difference(p.getPosition(), marker.getPoint(0, false)).dot(along);
				return t < 0 || t > length;
			});
			double[] tube = fitTube(points);
			if (tube == null)
				break;
			Point3 start = new Point3(tube[0], tube[1], tube[2]), end = new Point3(tube[3], tube[4], tube[5]);
			if (Geometry2.difference(end, start).dot(along) < 0) {
				Point3 first = end;
				end = start;
				start = first;
			}
			if (keepLength) {
				Vector3 axis = Geometry2.directionBetween(start, end);
				start = Geometry2.offset(start, axis, Geometry2.difference(marker.getPoint(0, false), start).dot(axis));
				end = Geometry2.offset(start, axis, marker.getLength(false));
			}
			double moved = Math.max(start.distance(marker.getPoint(0, false)), end.distance(marker.getPoint(1, false)));
			marker.setGeometry(start, end, tube[6]);
			fitted = true;
			ProgressPanel.addProgressTo(panel, 100.0 / rounds);
			if (moved < maxDistance)
				break;
		}
		marker.update();
		return fitted;
	}

	/**
	 * The tube the points lie on: its axis the principal direction of the points, its centre line through the centre
	 * of the circle fitted across it, from the lowest to the highest point along it; {start x, y, z, end x, y, z,
	 * radius}, or null for too few points.
	 */
	static double[] fitTube(List<Candidate> points) {
		if (points.size() < SegmentTracer.MIN_POINTS)
			return null;
		List<Point3> positions = new ArrayList<>();
		for (Candidate p : points)
			positions.add(p.getPosition());
		PlaneFit fit = PlaneFitter.fitPlane(positions, null);
		Vector3 axis = fit.axes[fit.principalIndex];
		FaceAnalyzer frame = new FaceAnalyzer();
		frame.setOrigin(fit.centroid);
		frame.setNormal(new Direction(axis), true);
		double[] circle = SegmentTracer.fitCircle(frame, points);
		if (circle == null)
			return null;
		double low = Double.POSITIVE_INFINITY, high = Double.NEGATIVE_INFINITY;
		for (Point3 p : positions) {
			double along = frame.localZ(p.x, p.y, p.z);
			low = Math.min(low, along);
			high = Math.max(high, along);
		}
		Point3 start = frame.toWorld(new Point3(circle[0], circle[1], low)), end = frame.toWorld(new Point3(circle[0], circle[1], high));
		return new double[] { start.x, start.y, start.z, end.x, end.y, end.z, circle[2] };
	}
}
