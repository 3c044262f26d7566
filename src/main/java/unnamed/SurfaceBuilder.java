package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import geometry.Direction;
import geometry.Point3;
import geometry.Vector3;

/** Builds the frame of the surface under a seed point: its origin on the surface, its normal up against gravity. */
final class SurfaceBuilder {

	/** The key of the smallest rise told apart, in the options a frame is built with. */
	static final String EPSILON = "epsilon";

	private SurfaceBuilder() {
	}

	/**
	 * The frame at {@code location} whose normal points against {@code gravity} (else along the normal of
	 * {@code referenceFrame}, else along Z); unless {@code mode} is 0, levelled by the plane fitted to the points of
	 * {@code libs} within the height band of {@link Platform2#seedHeight} and {@code 4} cells of the seed (leaving out those in
	 * {@code occlusion} when {@code useOcclusion}), and moved onto it. It records that surface (see
	 * {@link FaceAnalyzer#setSurface}); {@code epsilon} is the smallest rise the growth over it tells apart.
	 * {@code account}, {@code expansions}, {@code featureDistance}, {@code fill} and {@code holes} are the caller's,
	 * which building the frame has no use for.
	 */
	static FaceAnalyzer build(Point3 location, Vector3 gravity, Transform referenceFrame, Account account, int mode,
			List<SpatialIndexBase> libs, int expansions, List<Element2> occlusion, boolean useOcclusion,
			int featureDistance, boolean fill, boolean holes, double epsilon) {
		if (location == null)
			return null;
		Vector3 up = gravity != null ? new Vector3(-gravity.x, -gravity.y, -gravity.z)
				: referenceFrame != null ? referenceFrame.getAxisZ() : new Vector3(0, 0, 1);
		FaceAnalyzer frame = new FaceAnalyzer();
		frame.setOrigin(location);
		frame.setNormal(new Direction(up), true);
		double size = Platform2.resolution, reach = 4 * size, band = Platform2.seedHeight;
		List<Point3> near = new ArrayList<>();
		Set<String> cells = new HashSet<>();
		for (Candidate p : AreaSplitter.split(new ArrayList<Element2>(), libs == null ? List.of() : libs,
				useOcclusion && occlusion != null ? occlusion : new ArrayList<>(), account, 0, false, 0, null, 0, c -> c, null)) {
			Point3 local = frame.toLocal(p.getPosition());
			if (Math.abs(local.x) <= reach && Math.abs(local.y) <= reach && Math.abs(local.z) <= band) {
				near.add(p.getPosition());
				cells.add(Math.floor(local.x / size) + " " + Math.floor(local.y / size));
			}
		}
		if (mode != 0 && near.size() >= 3) {
			PlaneFit plane = PlaneFitter.fitPlane(near, null);
			Vector3 normal = new Vector3(plane.normal());
			if (normal.dot(up) < 0)
				normal.negate();
			frame.setNormal(new Direction(normal), true);
			Point3 onPlane = Geometry2.offset(location, normal, -Geometry2.difference(location, plane.centroid).dot(normal));
			frame.setOrigin(onPlane);
		}
		PropertyStore configuration = new PropertyStore();
		configuration.put(EPSILON, epsilon);
		frame.setSurface(new Point3(location), near.size(), cells.size(), cells.size() * size * size, configuration);
		return frame;
	}
}
