/*
 * Finds circle-like fits in planar slices of a 3D point cloud and links them across slices into
 * chains. Candidates are projected into a face frame and binned in a DensityRaster. The members of
 * each occupied cell are sphere-fitted into a SurfacePoint, with the centre in (u, v) and the
 * radius in weight. buildFiltered filters these fits and wraps them, with their frame, in a
 * Clusterer; splitIntoSlices repeats this for frames stacked along the normal. clusterSegments
 * links points of successive slices into chains and can merge overlapping chains, while
 * largestClusterOf, connectedGroups and chainEnds pick chains and measure their extent along a
 * fitted axis. saveDebugImage writes the raster with the fits drawn whenever a debug directory and
 * name are given.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import geometry.Direction;
import geometry.Point2;
import geometry.Point3;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;

/**
 * Holds the fitted points of one plane, together with the frame that maps their local (u, v) back
 * into world space. Instances come from buildFiltered and buildFromCloud; the static methods work
 * on lists of such points taken from several slices.
 */
public class Clusterer {
  /**
   * Fits that passed buildFiltered's filters; u and v are local plane coordinates of transform,
   * and weight is the fitted radius.
   */
  public List<SurfacePoint> points;
  /**
   * Frame whose transformX/Y/Z turn (u, v, 0) into world coordinates for selectNearest.
   */
  public FaceAnalyzer transform;
  /**
   * Assigned only by buildFromCloud and not read anywhere in this class.
   */
  public Account grid;

  /**
   * Orders the points by the absolute projection, onto axis, of their world offset from axisPoint,
   * and writes that value into each point's x field. When axis or axisPoint is null, every
   * distance stays -1 and the points keep their input order. Example: axis (0,0,1), axisPoint at
   * the origin and a world point (3,4,2) give distance 2; with range 5 and skipNearAxis set, 2 <
   * 2.5, so the point is dropped. Returns null when there are no points, and an empty list when
   * every point is skipped.
   */
  public List<SurfacePoint> selectNearest(boolean skipNearAxis, Vector3 axis, Location axisPoint, double range){
    if (CollectionUtil.isEmpty(this.points)){
    	return null;
    }

    // Real distances are absolute values and so never negative; -1 therefore cannot collide with a
    // measured distance.
    double none = -1.0;
    List<SurfacePoint> sorted = new ArrayList<SurfacePoint>();
    for (int index = 0; index < this.points.size(); index++) {
        SurfacePoint point = this.points.get(index);
        // The point lies in the plane of transform, so it is mapped at local height 0.
        Location world = new Location(this.transform.transformX(point.u, point.v, 0.0), this.transform.transformY(point.u, point.v, 0.0), this.transform.transformZ(point.u, point.v, 0.0));
        double distance = none;
        if (axisPoint != null && axis != null) {
            distance = Math.abs(Geometry2.dotProduct(world.x - axisPoint.x, world.y - axisPoint.y, world.z - axisPoint.z,
                    axis.x, axis.y, axis.z));
        }

        // points closer than half the range along the axis are dropped on request
        if (skipNearAxis && distance != none && distance < 0.5 * range) {
            continue;
        }

        // Overwrites x on the shared SurfacePoint instance, so the caller's objects carry this
        // distance afterwards.
        point.x = distance;
        if (sorted.size() == 0) {
            sorted.add(point);
            continue;
        }

        // keep the list ordered by distance along the axis
        int insertAt = -1;
        // Points with no distance skip the search and are appended. The search finds the first
        // entry with a strictly larger distance, so equal distances keep their arrival order: with
        // sorted distances [1, 3], a new distance 3 finds no larger entry and is appended, giving
        // [1, 3, 3].
        if (distance != none) {
            for (int i = 0; i < sorted.size(); i++) {
                if (distance < sorted.get(i).x) {
                    insertAt = i;
                    break;
                }
            }
        }

        if (insertAt != -1) {
            sorted.add(insertAt, point);
        } else {
            sorted.add(point);
        }
    }

    return sorted;
  }

  /**
   * Chains the clustering, the pick of the largest chain and the end-point measurement; gives null
   * when no chain has two points or when chainEnds cannot measure.
   */
  public static Location[] endpointsOf(List<List<SurfacePoint>> segments, double minOffset, double maxGap, boolean matchRadius, boolean checkPlanar){
    return chainEnds(largestClusterOf(segments, minOffset, maxGap, matchRadius, checkPlanar));
  }


  /**
   * Clusters the segments and returns the biggest chain of at least two points, or null.
   */
  public static List<SurfacePoint> largestClusterOf(List<List<SurfacePoint>> segments, double minOffset, double maxGap, boolean matchRadius, boolean checkPlanar){
    return largestList(clusterSegments(segments, minOffset, maxGap, matchRadius, checkPlanar));
  }


  /**
   * Finds the two world points where the chain starts and ends along its principal axis; both lie
   * on the line through the plane-fit centroid. Needs at least two points and returns null
   * otherwise.
   */
  public static Location[] chainEnds(List<SurfacePoint> chain){
    if (CollectionUtil.isEmpty(chain) || chain.size() < 2) {
        return null;
    }

    SurfacePoint first = chain.get(0);
    SurfacePoint last = chain.get(chain.size() - 1);
    // The first-to-last direction is used only to orient the fitted axis, so that the minimum
    // height lies on the side of the first point.
    Vector3 direction = Geometry2.directionBetween(new Location(first.getX(), first.getY(), first.getZ()),
    		                    new Location(last.getX(), last.getY(), last.getZ()));

    List<Location> anchors = new ArrayList<Location>();
    for (SurfacePoint point : chain) {
        anchors.add(new Location(point.getX(), point.getY(), point.getZ()));
    }

    // the principal axis of the chain, pointing from the first to the last point
    PlaneFit plane = PlaneFitter.fitPlane(anchors, null);
    // The principal axis from the plane fit gives the line along which the chain is measured.
    Vector3 axis = plane.axes[plane.principalIndex];
    // A copy is negated so that the axes array inside the plane fit stays unchanged.
    if (Geometry2.dot(axis, direction) < 0.0) {
        axis = new Vector3(axis);
    	axis.negate();
    }

    // A frame with its origin at the centroid and its z axis along the chain makes localZ the
    // signed position along the axis.
    FaceAnalyzer frame = new FaceAnalyzer();
    frame.setOrigin((Tuple3d) plane.centroid);
    frame.setNormal(new Direction(axis), true);

    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    // Points that carry source candidates contribute every candidate's height, so the extent
    // covers all supporting data; other points use their own position. Example: heights ranging
    // from -2.1 to 3.4 give the ends toWorld(0,0,-2.1) and toWorld(0,0,3.4).
    for (SurfacePoint point : chain) {
        if (point.points == null) {
            double height = frame.localZ(point.getX(), point.getY(), point.getZ());
            if (height < min) {
                min = height;
            }
            if (height > max) {
                max = height;
            }
            continue;
        }

        for (Candidate member : point.points) {
            double height = frame.localZ(member.getX(), member.getY(), member.getZ());
            if (height < min) {
                min = height;
            }
            if (height > max) {
                max = height;
            }
        }
    }

    // Reached when no height was gathered, for example when every point has an empty candidate
    // list.
    if (min == Double.POSITIVE_INFINITY || max == Double.NEGATIVE_INFINITY) {
        return null;
    }

    Location[] out = new Location[2];
    out[0] = new Location(frame.toWorld(0.0, 0.0, min));
    out[1] = new Location(frame.toWorld(0.0, 0.0, max));
    return out;
  }


  /**
   * Returns the longest list that has at least two points. The strict > means that, among lists of
   * equal length, the one met first in map iteration order wins. Returns null for an empty map or
   * when no list qualifies.
   */
  public static List<SurfacePoint> largestList(Map<Integer, List<SurfacePoint>> clusters){
    if (CollectionUtil.isEmpty(clusters)) {
        return null;
    }

    List<SurfacePoint> largest = null;
    for (Map.Entry<Integer, List<SurfacePoint>> e : clusters.entrySet()) {
        int id = e.getKey();
        List<SurfacePoint> cl = e.getValue();
        if (cl != null && cl.size() >= 2) {
        	if (largest == null) {
                largest = cl;
                continue;
            }
            if (cl.size() > largest.size()) {
                largest = cl;
            }
        }
    }

    return largest;
  }


  /**
   * Links points of successive segments into chains. The first non-null, non-empty segment seeds
   * one singleton cluster per point. Each later candidate is tested against every current cluster
   * for radius match, gap and step along the chain direction, and optionally for planarity.
   * Changes are staged in updated and replaced and applied after the whole segment, so the
   * candidates of one segment are tested against the clusters as they stood before it. An optional
   * pass then merges interleaving clusters. Only clusters of two or more points are returned;
   * empty input gives null.
   */
  public static Map<Integer, List<SurfacePoint>> clusterSegments(List<List<SurfacePoint>> segments, double minOffset, double maxGap, boolean matchRadius, boolean checkPlanar){
    // radiusTolerance is the ratio passed to Tolerance.withinRatio against a cluster's mean
    // weight; planarTolerance is passed to PlaneTest for growing clusters.
    double radiusTolerance = 0.8;
    double planarTolerance = 0.05;

    if (CollectionUtil.isEmpty(segments)) {
        return null;
    }

    Map<Integer, List<SurfacePoint>> clusters = new HashMap<Integer, List<SurfacePoint>>();
    // Keys come from a counter that only increments, so a removed key is never reused.
    int lastId = 0;

    for (int s = 0; s < segments.size(); s++) {
        List<SurfacePoint> segment = segments.get(s);
        if (segment == null) continue;

        // the first segment seeds one cluster per point
        if (clusters.size() == 0) {
            // If this segment is empty, nothing is seeded and the next non-null segment seeds
            // instead.
            for (SurfacePoint node : segment) {
                lastId ++;
                List<SurfacePoint> single = new ArrayList<SurfacePoint>();
                single.add(node);
                clusters.put(lastId, single);
            }
            continue;
        }

        // updated holds new or extended lists by key and is written into clusters after the
        // segment; replaced lists singleton keys that grew into new two-point clusters and must be
        // removed.
        Map<Integer, List<SurfacePoint>> updated = new HashMap<Integer, List<SurfacePoint>>();
        List<Integer> replaced = new ArrayList<Integer>();

        for (SurfacePoint cand : segment) {
            double cx = cand.getX();
            double cy = cand.getY();
            double cz = cand.getZ();
            double cw = cand.weight;

            // A candidate may join several clusters; anchor only records whether it joined any.
            boolean anchor = false;

            for (Map.Entry<Integer, List<SurfacePoint>> e : clusters.entrySet()) {
                int cid = e.getKey();
                List<SurfacePoint> cl = e.getValue();
                if (cl == null) continue;

                boolean single = cl.size() == 1;
                SurfacePoint last = cl.get(cl.size() - 1);
                Vector3 normal = null;
                if (!single) {
                    // The direction of the cluster's last step, from second-to-last to last point;
                    // singletons have none and are handled before it is needed.
                    normal = Geometry2.directionBetween(cl.get(cl.size() - 2).getPosition(), last.getPosition());
                }

                if (matchRadius) {
                    double weighSum = 0.0;
                    for (SurfacePoint p : cl) {
                        weighSum += p.weight;
                    }
                    // Skips clusters whose mean weight does not match the candidate's weight under
                    // the 0.8 ratio tolerance.
                    if (!Tolerance.withinRatio(cw, weighSum / cl.size(), radiusTolerance)) {
                    	continue;
                    }
                }

                // A maxGap of 0 disables this check; the gap is measured only to the cluster's
                // last point.
                if (maxGap != 0.0 && Geometry2.distance(cand.getPosition(), last.getPosition()) > maxGap) {
                    continue;
                }

                // test is a copy, so the stored cluster list stays unchanged until the staged
                // update is applied.
                List<SurfacePoint> test = new ArrayList<SurfacePoint>();
                test.addAll(cl);
                test.add(cand);

                // a single point always grows into a new two-point cluster
                if (single) {
                    // A singleton is extended under a new key instead of its own key, so one
                    // singleton can give rise to several two-point clusters, one for each matching
                    // candidate. Its old key is removed after the segment. This happens before any
                    // step or planarity test.
                    lastId ++;
                    updated.put(lastId, test);
                    if (!replaced.contains(cid)) {
                        replaced.add(Integer.valueOf(cid));
                    }
                    anchor = true;
                    continue;
                }

                // The candidate's offset from the last point is dotted with the last step
                // direction and must exceed minOffset. If that direction is (0,0,1) and the
                // candidate sits 0.3 further along it, 0.3 > 0.2 passes for minOffset 0.2. The
                // containsKey check lets a multi-point cluster take only the first passing
                // candidate of each segment.
                Vector3 pv = Geometry2.vectorBetween(last.getX(), last.getY(), last.getZ(), cx, cy, cz);
                if (Math.abs(Geometry2.dot(pv, normal)) > minOffset && !updated.containsKey(cid)) {
                    boolean accept = true;
                    if (checkPlanar) {
                        // All points plus the candidate are packed as consecutive x, y, z triples
                        // for PlaneTest.
                        double[] coords = new double[3 * test.size()];
                        int i = 0;
                        for (SurfacePoint p : test) {
                            coords[3 * i] = p.getX();
                            coords[3 * i + 1] = p.getY();
                            coords[3 * i + 2] = p.getZ();
                            i ++;
                        }
                        accept = PlaneTest.isPlanar(coords, planarTolerance);
                    }

                    if (accept) {
                        anchor = true;
                        updated.put(cid, test);
                    }
                }
            }

            // An unmatched candidate starts a singleton. Because it goes into clusters at once,
            // later candidates of the same segment are tested against it as well.
            if (!anchor) {
                lastId ++;
                List<SurfacePoint> fresh = new ArrayList<SurfacePoint>();
                fresh.add(cand);
                clusters.put(lastId, fresh);
                updated.put(lastId, fresh);
            }
        }

        // Extended clusters overwrite their lists, and new two-point clusters are added under
        // their new keys.
        for (Map.Entry<Integer, List<SurfacePoint>> eb : updated.entrySet()) {
            clusters.put(eb.getKey(), eb.getValue());
        }

        // Runs after the puts, so the singletons that grew are gone before the next segment.
        for (Integer key : replaced) {
            clusters.remove(key);
        }
    }

    // Merges two clusters when their points interleave by height in the first cluster's frame and
    // all their points together pass PlaneTest at a tenth of planarTolerance. Passes repeat until
    // one finds nothing to merge.
    if (checkPlanar) {
        double mergeTolerance = 0.1 * planarTolerance;
        // A two-slot list reused for each compared pair, holding the key and list of both clusters
        // so one loop can sort them together.
        List<Pair<Integer, List<SurfacePoint>>> pair = new ArrayList<Pair<Integer, List<SurfacePoint>>>();
        pair.add(null);
        pair.add(null);
        // merge interleaving clusters until nothing changes
        while (true) {
            // settled collects the keys finished in this pass: singletons, clusters already
            // scanned as the owner, and clusters already absorbed. merges maps an owner key to the
            // absorbed key and the combined list.
            Set<Integer> settled = new HashSet<Integer>();
            Map<Integer, Pair<Integer, List<SurfacePoint>>> merges = new HashMap<Integer, Pair<Integer, List<SurfacePoint>>>();
            List<Integer> absorbed = new ArrayList<Integer>();

            for (Map.Entry<Integer, List<SurfacePoint>> entry : clusters.entrySet()) {
                int ckey = entry.getKey();
                List<SurfacePoint> nlist = entry.getValue();
                if (nlist.size() < 2) {
                    settled.add(ckey);
                	continue;
                }
                if (settled.contains(ckey)) {
                	continue;
                }

                for (Map.Entry<Integer, List<SurfacePoint>> ne : clusters.entrySet()) {
                    int key = ne.getKey();
                    if (key == ckey) {
                    	continue;
                    }

                    List<SurfacePoint> test = ne.getValue();
                    if (test.size() < 2) {
                        settled.add(key);
                    	continue;
                    }
                    if (settled.contains(key)) {
                        continue;
                    }

                    // Heights are measured as localZ in the frame of the owner's first point.
                    FaceAnalyzer fu = nlist.get(0).getFrame();
                    List<SurfacePoint> compose = new ArrayList<SurfacePoint>();
                    List<Double> heights = new ArrayList<Double>();
                    List<Integer> owners = new ArrayList<Integer>();

                    pair.set(0, new Pair<Integer, List<SurfacePoint>>(ckey, nlist));
                    pair.set(1, new Pair<Integer, List<SurfacePoint>>(key, test));

                    // both clusters sorted together by height in the first cluster's frame
                    for (Pair<Integer, List<SurfacePoint>> group : pair) {
                        // Insertion sort by height: each point goes before the first strictly
                        // higher one. The owner's points are inserted first, so at equal height
                        // the partner's points land after them.
                        if (group == null) continue;

                        for (SurfacePoint q : group.getValue()) {
                            double dst = fu.localZ(q.getX(), q.getY(), q.getZ());
                            int idx = -1;
                            for (int i = 0; i < heights.size(); i++) {
                                if (dst < heights.get(i)) {
                                    idx = i;
                                    break;
                                }
                            }
                            if (idx != -1) {
                                compose.add(idx, q);
                                heights.add(idx, Double.valueOf(dst));
                                owners.add(idx, group.getKey());
                            } else {
                                compose.add(q);
                                heights.add(Double.valueOf(dst));
                                owners.add(group.getKey());
                            }
                        }
                    }

                    // Records the first and last sorted positions held by each of the two
                    // clusters.
                    int firstOwn = Integer.MAX_VALUE;
                    int firstOther = Integer.MAX_VALUE;
                    int lastOwn = Integer.MIN_VALUE;
                    int lastOther = Integer.MIN_VALUE;
                    for (int i = 0; i < owners.size(); i++) {
                        if (owners.get(i) == ckey) {
                            if (i < firstOwn) firstOwn = i;
                            if (i > lastOwn) lastOwn = i;
                        } else {
                            if (i < firstOther) firstOther = i;
                            if (i > lastOther) lastOther = i;
                        }
                    }

                    // only clusters whose height ranges overlap are merged
                    if (firstOwn != Integer.MAX_VALUE &&
                        firstOther != Integer.MAX_VALUE &&
                        lastOwn != Integer.MIN_VALUE &&
                        lastOther != Integer.MIN_VALUE &&
                        Math.min(lastOther, lastOwn) - Math.max(firstOther, firstOwn) > 0) {
                        // Example: owners A A B A B give own positions 0..3 and other positions
                        // 2..4, so min(4,3) - max(2,0) = 1 > 0 and the clusters may merge; A A B B
                        // gives min(3,1) - max(2,0) = -1, so they stay apart.
                        boolean join = true;
                        if (checkPlanar) {
                            double[] coords = new double[3 * compose.size()];
                            int i = 0;
                            for (SurfacePoint p : compose) {
                                coords[3 * i] = p.getX();
                                coords[3 * i + 1] = p.getY();
                                coords[3 * i + 2] = p.getZ();
                                i ++;
                            }
                            // The combined points must fit a plane within 0.1 × 0.05 = 0.005.
                            join = PlaneTest.isPlanar(coords, mergeTolerance);
                        }

                        // The absorbed partner is settled so that no other owner compares with it
                        // in this pass.
                        if (join) {
                            merges.put(ckey, new Pair<Integer, List<SurfacePoint>>(key, compose));
                            settled.add(key);
                        }
                    }
                }
                // The owner is settled once all partners have been scanned.
                settled.add(ckey);
            }

            // Each merging pass removes at least one absorbed key, and absorbed keys are never
            // owners, so the cluster count falls until no merge remains.
            if (merges == null || merges.size() == 0) {
                break;
            }

            // The owner key takes the combined list; absorbed keys are removed afterwards, so
            // removal never hits an owner.
            for (Map.Entry<Integer, Pair<Integer, List<SurfacePoint>>> e : merges.entrySet()) {
                absorbed.add(e.getValue().getKey());
                clusters.put(e.getKey(), e.getValue().getValue());
            }

            for (Integer key : absorbed) {
                clusters.remove(key);
            }
        }
    }

    // Singletons and any empty lists are dropped from the result.
    Map<Integer, List<SurfacePoint>> map = new HashMap<Integer, List<SurfacePoint>>();
    for (Map.Entry<Integer, List<SurfacePoint>> entry : clusters.entrySet()) {
        int idx = entry.getKey();
        List<SurfacePoint> cluster = entry.getValue();
        if (cluster != null && cluster.size() >= 2) {
            map.put(idx, cluster);
        }
    }

    return map;
  }

  /**
   * Same staging, seeding and merge phase as clusterSegments, but the distance tests use the frame
   * of each cluster's last point instead of the last step. The candidate frame's origin must lie
   * within maxOffset of that frame's plane, and the step along that frame's normal must exceed
   * minOffset before even a singleton can grow.
   */
  public static Map<Integer, List<SurfacePoint>> clusterSegmentsAngled(List<List<SurfacePoint>> segments, double minOffset, double maxOffset, boolean matchRadius, boolean checkPlanar){
    double radiusTolerance = 0.8;
    double planarTolerance = 0.05;

    if (CollectionUtil.isEmpty(segments)) {
        return null;
    }

    Map<Integer, List<SurfacePoint>> clusters = new HashMap<Integer, List<SurfacePoint>>();
    int lastId = 0;

    for (int s = 0; s < segments.size(); s++) {
        List<SurfacePoint> segment = segments.get(s);
        if (segment == null) continue;

        // the first segment seeds one cluster per point
        if (clusters.size() == 0) {
            for (SurfacePoint node : segment) {
                lastId ++;
                List<SurfacePoint> single = new ArrayList<SurfacePoint>();
                single.add(node);
                clusters.put(lastId, single);
            }
            continue;
        }

        Map<Integer, List<SurfacePoint>> updated = new HashMap<Integer, List<SurfacePoint>>();
        List<Integer> replaced = new ArrayList<Integer>();

        for (SurfacePoint cand : segment) {
            double cx = cand.getX();
            double cy = cand.getY();
            double cz = cand.getZ();
            double cw = cand.weight;

            boolean anchor = false;

            for (Map.Entry<Integer, List<SurfacePoint>> e : clusters.entrySet()) {
                int cid = e.getKey();
                List<SurfacePoint> cl = e.getValue();
                if (cl == null) continue;

                boolean single = cl.size() == 1;

                if (matchRadius) {
                    double weighSum = 0.0;
                    for (SurfacePoint p : cl) {
                        weighSum += p.weight;
                    }
                    if (!Tolerance.withinRatio(cw, weighSum / cl.size(), radiusTolerance)) {
                    	continue;
                    }
                }

                // offset of the candidate's origin from the plane of the cluster's last point
                SurfacePoint last = cl.get(cl.size() - 1);
                FaceAnalyzer fu = last.getFrame();
                // The absolute distance of the candidate frame's origin from the last point's
                // frame; a maxOffset of 0 disables the limit.
                double offset = Math.abs(fu.distance(cand.getFrame().getOrigin()));
                if (maxOffset != 0.0 && offset > maxOffset) {
                    continue;
                }

                List<SurfacePoint> test = new ArrayList<SurfacePoint>();
                test.addAll(cl);
                test.add(cand);

                // The normal comes from the frame, so singletons have one too; this lets the
                // minOffset test run before the singleton branch.
                Vector3 normal = fu.getNormal();
                Vector3 pv = Geometry2.vectorBetween(last.getX(), last.getY(), last.getZ(), cx, cy, cz);
                if (Math.abs(Geometry2.dot(pv, normal)) > minOffset) {
                    // a single point always grows into a new two-point cluster
                    if (single) {
                        // A singleton extended here gets a new key, and its old key is queued for
                        // removal, exactly as in clusterSegments.
                        lastId ++;
                        updated.put(lastId, test);
                        if (!replaced.contains(cid)) {
                            replaced.add(Integer.valueOf(cid));
                        }
                        anchor = true;
                        continue;
                    }

                    // A multi-point cluster accepts only the first passing candidate of each
                    // segment.
                    if (!updated.containsKey(cid)) {
                        boolean accept = true;
                        if (checkPlanar) {
                            double[] coords = new double[3 * test.size()];
                            int i = 0;
                            for (SurfacePoint p : test) {
                                coords[3 * i] = p.getX();
                                coords[3 * i + 1] = p.getY();
                                coords[3 * i + 2] = p.getZ();
                                i ++;
                            }
                            accept = PlaneTest.isPlanar(coords, planarTolerance);
                        }

                        if (accept) {
                            anchor = true;
                            updated.put(cid, test);
                        }
                    }
                }
            }

            if (!anchor) {
                lastId ++;
                List<SurfacePoint> fresh = new ArrayList<SurfacePoint>();
                fresh.add(cand);
                clusters.put(lastId, fresh);
                updated.put(lastId, fresh);
            }
        }

        for (Map.Entry<Integer, List<SurfacePoint>> eb : updated.entrySet()) {
            clusters.put(eb.getKey(), eb.getValue());
        }

        for (Integer key : replaced) {
            clusters.remove(key);
        }
    }

    if (checkPlanar) {
        double mergeTolerance = 0.1 * planarTolerance;
        List<Pair<Integer, List<SurfacePoint>>> pair = new ArrayList<Pair<Integer, List<SurfacePoint>>>();
        pair.add(null);
        pair.add(null);
        // merge interleaving clusters until nothing changes
        while (true) {
            Set<Integer> settled = new HashSet<Integer>();
            Map<Integer, Pair<Integer, List<SurfacePoint>>> merges = new HashMap<Integer, Pair<Integer, List<SurfacePoint>>>();
            List<Integer> absorbed = new ArrayList<Integer>();

            for (Map.Entry<Integer, List<SurfacePoint>> entry : clusters.entrySet()) {
                int ckey = entry.getKey();
                List<SurfacePoint> nlist = entry.getValue();
                if (nlist.size() < 2) {
                    settled.add(ckey);
                	continue;
                }
                if (settled.contains(ckey)) {
                	continue;
                }

                for (Map.Entry<Integer, List<SurfacePoint>> ne : clusters.entrySet()) {
                    int key = ne.getKey();
                    if (key == ckey) {
                    	continue;
                    }

                    List<SurfacePoint> test = ne.getValue();
                    if (test.size() < 2) {
                        settled.add(key);
                    	continue;
                    }
                    if (settled.contains(key)) {
                        continue;
                    }

                    FaceAnalyzer fu = nlist.get(0).getFrame();
                    List<SurfacePoint> compose = new ArrayList<SurfacePoint>();
                    List<Double> heights = new ArrayList<Double>();
                    List<Integer> owners = new ArrayList<Integer>();

                    pair.set(0, new Pair<Integer, List<SurfacePoint>>(ckey, nlist));
                    pair.set(1, new Pair<Integer, List<SurfacePoint>>(key, test));

                    // both clusters sorted together by height in the first cluster's frame
                    for (Pair<Integer, List<SurfacePoint>> group : pair) {
                        if (group == null) continue;

                        for (SurfacePoint q : group.getValue()) {
                            double dst = fu.localZ(q.getX(), q.getY(), q.getZ());
                            int idx = -1;
                            for (int i = 0; i < heights.size(); i++) {
                                if (dst < heights.get(i)) {
                                    idx = i;
                                    break;
                                }
                            }
                            if (idx != -1) {
                                compose.add(idx, q);
                                heights.add(idx, Double.valueOf(dst));
                                owners.add(idx, group.getKey());
                            } else {
                                compose.add(q);
                                heights.add(Double.valueOf(dst));
                                owners.add(group.getKey());
                            }
                        }
                    }

                    int firstOwn = Integer.MAX_VALUE;
                    int firstOther = Integer.MAX_VALUE;
                    int lastOwn = Integer.MIN_VALUE;
                    int lastOther = Integer.MIN_VALUE;
                    for (int i = 0; i < owners.size(); i++) {
                        if (owners.get(i) == ckey) {
                            if (i < firstOwn) firstOwn = i;
                            if (i > lastOwn) lastOwn = i;
                        } else {
                            if (i < firstOther) firstOther = i;
                            if (i > lastOther) lastOther = i;
                        }
                    }

                    // only clusters whose height ranges overlap are merged
                    if (firstOwn != Integer.MAX_VALUE &&
                        firstOther != Integer.MAX_VALUE &&
                        lastOwn != Integer.MIN_VALUE &&
                        lastOther != Integer.MIN_VALUE &&
                        Math.min(lastOther, lastOwn) - Math.max(firstOther, firstOwn) > 0) {
                        boolean join = true;
                        if (checkPlanar) {
                            double[] coords = new double[3 * compose.size()];
                            int i = 0;
                            for (SurfacePoint p : compose) {
                                coords[3 * i] = p.getX();
                                coords[3 * i + 1] = p.getY();
                                coords[3 * i + 2] = p.getZ();
                                i ++;
                            }
                            join = PlaneTest.isPlanar(coords, mergeTolerance);
                        }

                        if (join) {
                            merges.put(ckey, new Pair<Integer, List<SurfacePoint>>(key, compose));
                            settled.add(key);
                        }
                    }
                }
                settled.add(ckey);
            }

            if (merges == null || merges.size() == 0) {
                break;
            }

            for (Map.Entry<Integer, Pair<Integer, List<SurfacePoint>>> e : merges.entrySet()) {
                absorbed.add(e.getValue().getKey());
                clusters.put(e.getKey(), e.getValue().getValue());
            }

            for (Integer key : absorbed) {
                clusters.remove(key);
            }
        }
    }

    Map<Integer, List<SurfacePoint>> map = new HashMap<Integer, List<SurfacePoint>>();
    for (Map.Entry<Integer, List<SurfacePoint>> entry : clusters.entrySet()) {
        int idx = entry.getKey();
        List<SurfacePoint> cluster = entry.getValue();
        if (cluster != null && cluster.size() >= 2) {
            map.put(idx, cluster);
        }
    }

    return map;
  }


  /**
   * Clusters the segments and then picks chains that share no point.
   */
  public static List<List<SurfacePoint>> clusterLists(List<List<SurfacePoint>> segments, double minOffset, double maxGap, boolean matchRadius, boolean checkPlanar){
    return connectedGroups(clusterSegments(segments, minOffset, maxGap, matchRadius, checkPlanar));
  }


  /**
   * Greedily picks chains that share no point. Membership sets record which clusters of two or
   * more points contain each point, which works because clusterSegments copies lists but reuses
   * the point objects. For each point not yet taken, the largest cluster through it is picked when
   * none of its points is taken yet. The result depends on the map's iteration order over points.
   * An empty map gives null.
   */
  public static List<List<SurfacePoint>> connectedGroups(Map<Integer, List<SurfacePoint>> clusters){
    if (clusters == null || clusters.size() == 0) return null;

    // which clusters each point belongs to
    Map<SurfacePoint, Set<Integer>> memberships = new HashMap<SurfacePoint, Set<Integer>>();
    for (Map.Entry<Integer, List<SurfacePoint>> e : clusters.entrySet()) {
        int ckey = e.getKey();
        List<SurfacePoint> nlist = e.getValue();
        if (nlist == null || nlist.size() < 2) continue;

        for (SurfacePoint q : nlist) {
            Set<Integer> owners = memberships.get(q);
            if (owners == null) {
                owners = new HashSet<Integer>();
                memberships.put(q, owners);
            }
            owners.add(ckey);
        }
    }

    List<List<SurfacePoint>> lists = new ArrayList<List<SurfacePoint>>();
    Set<SurfacePoint> taken = new HashSet<SurfacePoint>();
    for (Map.Entry<SurfacePoint, Set<Integer>> e : memberships.entrySet()) {
        if (taken.contains(e.getKey())) continue;

        Set<Integer> owners = e.getValue();
        if (CollectionUtil.isEmpty(owners)) continue;

        Map<Integer, List<SurfacePoint>> clmap = new HashMap<Integer, List<SurfacePoint>>();
        for (Integer ckey : owners) {
            clmap.put(ckey, clusters.get(ckey));
        }

        // the largest cluster through this point, unless it shares a point with an earlier one
        boolean select = true;
        // Never null here, because memberships only lists clusters with at least two points.
        List<SurfacePoint> largest = largestList(clmap);
        for (SurfacePoint p : largest) {
            if (taken.contains(p)) {
                select = false;
                break;
            }
        }

        if (select) {
            lists.add(largest);
            // Marking every point of the chosen chain keeps later picks disjoint from it.
            for (SurfacePoint p : largest) {
                taken.add(p);
            }
        }
    }

    return lists;
  }


  /**
   * Groups the indices of found points: each non-null point joins every group whose mean weight
   * matches its own under Tolerance.matches and which stays planar within 0.05 once the point is
   * added; otherwise it starts a group. Extended groups keep their key. Returns the largest group,
   * with ties going to the first in map iteration order, or null when found is null or every entry
   * is null.
   */
  public static List<Integer> groupIndices(SurfacePoint[] found){
    if (found == null) return null;

    Map<Integer, List<Integer>> clusters = new HashMap<Integer, List<Integer>>();
    int lastId = 0;

    for (int i0 = 0; i0 < found.length; i0++) {
        SurfacePoint cand = found[i0];
        if (cand == null) continue;

        Map<Integer, List<Integer>> updated = new HashMap<Integer, List<Integer>>();

        // The first non-null point seeds a group by itself without any test.
        if (clusters.size() == 0) {
            lastId ++;
            List<Integer> clist = new ArrayList<Integer>();
            clist.add(Integer.valueOf(i0));
            clusters.put(lastId, clist);
        } else {
            boolean anchor = false;
            for (Map.Entry<Integer, List<Integer>> e : clusters.entrySet()) {
                int ckey = e.getKey();
                List<Integer> nlist = e.getValue();
                if (CollectionUtil.isEmpty(nlist)) continue;

                float weighSum = 0.0F;
                for (Integer member : nlist) {
                    // Weights are summed in float precision before averaging.
                    weighSum = (float) (weighSum + found[member].weight);
                }
                float averageRadius = weighSum / nlist.size();
                if (!Tolerance.matches(cand.weight, averageRadius)) continue;

                List<Location> planePts = new ArrayList<Location>();
                for (Integer member : nlist) {
                    SurfacePoint q = found[member];
                    planePts.add(new Location(q.getX(), q.getY(), q.getZ()));
                }
                planePts.add(new Location(cand.getX(), cand.getY(), cand.getZ()));

                if (PlaneTest.isPlanar(CollectionUtil.toCoordinates(planePts), 0.05)) {
                    anchor = true;
                    List<Integer> elist = new ArrayList<Integer>();
                    elist.addAll(nlist);
                    elist.add(Integer.valueOf(i0));
                    updated.put(ckey, elist);
                }
            }

            // New groups go into clusters at once, and the copy in updated writes the same list
            // back.
            if (!anchor) {
                lastId ++;
                List<Integer> clist = new ArrayList<Integer>();
                clist.add(Integer.valueOf(i0));
                clusters.put(lastId, clist);
                updated.put(lastId, clist);
            }
        }

        for (Map.Entry<Integer, List<Integer>> eb : updated.entrySet()) {
            clusters.put(eb.getKey(), eb.getValue());
        }
    }

    List<Integer> best = null;
    for (Map.Entry<Integer, List<Integer>> entry : clusters.entrySet()) {
        int idx = entry.getKey();
        List<Integer> members = entry.getValue();
        if (!CollectionUtil.isEmpty(members)) {
            if (best == null) {
                best = members;
                continue;
            }
            if (members.size() > best.size()) {
                best = members;
            }
        }
    }

    return best;
  }


  /**
   * Cuts the candidates into sliceCount slabs along fs's normal, each starting sliceStep further
   * on and sliceThickness deep, limited to a width × height rectangle around fs's origin. Each
   * slab is fitted by buildFiltered and ordered by selectNearest with skipping on. Returns one
   * entry per slice, null where a slice gave nothing, or null overall when fewer than two slices
   * produced points.
   */
  public static List<List<SurfacePoint>> splitIntoSlices(FaceAnalyzer fs, double width, double height, List<Candidate> candidates, String name, double expectedRadius, double maxDistance, Vector3 axis, Location axisPoint, double range, Path debugDir, double cellSize, double sliceStep, double sliceThickness, double reserved, int sliceCount, double minRadius, double maxRadius, int minCount){
    if (CollectionUtil.isEmpty(candidates)) {
        return null;
    }

    Point3 origin = fs.getOrigin();
    Vector3 normal = new Vector3(fs.getNormal());
    List<List<SurfacePoint>> slices = new ArrayList<List<SurfacePoint>>(sliceCount);
    double halfWidth = 0.5 * width;
    double halfHeight = 0.5 * height;
    SliceData[] chunks = new SliceData[sliceCount];

    // one frame per slice, shifted along the normal
    for (int i0 = 0; i0 < sliceCount; i0++) {
    	double offset = i0 * sliceStep;
        // Slice names join name, decodedStrings[1] and the slice index, and are passed to
        // buildFiltered for debug output.
        String id = new StringBuilder(String.valueOf(name)).append(Clusterer.decodedStrings[1]).append(i0).toString();

        // Each slice frame copies fs and moves only its origin along the normal.
        FaceAnalyzer si = new FaceAnalyzer(fs);
        si.setOrigin((Tuple3d) Geometry2.offset(origin, normal, offset));
        SliceData chunk = new SliceData();
        chunks[i0] = chunk;
        chunk.name = id;
        chunk.frame = si;
        chunk.points = new ArrayList<>();
        chunk.indices = new ArrayList<>();
    }

    // cindex is the position in candidates, stored so each fit can refer back to its source
    // points.
    int cindex = -1;
    for (Candidate cb : candidates) {
        cindex ++;

        double xit = fs.localX(cb.getX(), cb.getY(), cb.getZ());
        if (Math.abs(xit) > halfWidth) continue;
        double yit = fs.localY(cb.getX(), cb.getY(), cb.getZ());
        if (Math.abs(yit) > halfHeight) continue;
        double altd = fs.localZ(cb.getX(), cb.getY(), cb.getZ());

        // The slice is found by truncating height / sliceStep, and only the first sliceThickness
        // of each step is kept. Example: step 2 and thickness 0.5 put height 4.3 in slice 2 (4.3 -
        // 4 = 0.3 ≤ 0.5), while height 4.7 is dropped (0.7 > 0.5).
        int idx = (int)(altd / sliceStep);
        if (idx >= 0 && idx < sliceCount && !(altd - idx * sliceStep > sliceThickness)) {
            // Stored as fs's local x and y at height 0, matching what buildFiltered rasterizes.
            chunks[idx].points.add(new Candidate(new Point3(xit, yit, 0.0), 0));
            chunks[idx].indices.add(Integer.valueOf(cindex));
        }
    }

    int filled = 0;
    for (int s7 = 0; s7 < sliceCount; s7++) {
        List<SurfacePoint> any = null;
        SliceData next = chunks[s7];
        if (next != null) {
            // Uses Platform2.fitTolerance as the fit error limit, and passes no seed, so every
            // cell of the slice is fitted.
            Clusterer group = buildFiltered(next.frame, width, height, next.points, next.indices, Platform2.fitTolerance, expectedRadius, maxDistance, debugDir, next.name, true, null, cellSize, minRadius, maxRadius, minCount);
            any = group == null ? null : group.selectNearest(true, axis, axisPoint, range);
        }
        slices.add(any);

        if (any != null) {
            for (SurfacePoint p : any) {
                // Called with the full candidate list, the list that the stored indices refer to.
                p.resolvePoints(candidates);
            }
            filled ++;
        }
    }

    // Linking needs at least two slices with fits.
    if (filled < 2) {
        return null;
    }
    return slices;
  }


  /**
   * Renders the raster cells, then draws each fit as a circle from (u - r, v - r) to (u + r, v +
   * r) in pixels. A fit is green when its error is within maxFitError and it passes the radius and
   * distance filters, otherwise red. The image is written as a JPG named name plus the format
   * extension in debugDir. Returns at once when raster, debugDir or name is null.
   */
  public static void saveDebugImage(DensityRaster raster, List<SurfacePoint> found, double expectedRadius, double maxDistance, double maxFitError, Path debugDir, String name){
    if (raster == null || debugDir == null || name == null) return;

    int mw = raster.width();
    int mh = raster.height();
    BufferedImage img = raster.render(raster.cells(), mw, mh, 50);
    // Draws the rendered raster into a new image of the same size, with a bicubic interpolation
    // hint.
    BufferedImage im2 = new BufferedImage(mw, mh, img.getType());
    Graphics2D g = im2.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
    		           RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    g.drawImage(img, 0, 0, mw, mh, null);

    if (!CollectionUtil.isEmpty(found)) {
        for (SurfacePoint p2 : found) {
            double gx = p2.u;
            double gy = p2.v;
            double rad = p2.weight;
            Point2 p3 = raster.toPixel(gx - rad, gy - rad);
            Point2 p4 = raster.toPixel(gx + rad, gy + rad);

            float fw = p4.x - p3.x;
            float fh = p4.y - p3.y;
            float xx = p3.x;
            // Flips the y axis, so that larger v is drawn higher in the image.
            float yy = mh - p4.y;

            Ellipse2D.Double ellipse = new Ellipse2D.Double(xx, yy, fw, fh);
            boolean ok = true;
            if (expectedRadius != 0.0 && !Tolerance.matches(p2.weight, expectedRadius)) {
            	ok = false;
            }
            // Distance of the fit centre from the frame origin in the plane, checked the same way
            // as in buildFiltered.
            double dst = Math.sqrt(gx * gx + gy * gy);
            if (maxDistance != 0.0 && !(dst < maxDistance)) {
            	ok = false;
            }

            // green for fits that pass all filters
            Color color = !(p2.surface.getError() > maxFitError) && ok ? Color.GREEN : Color.RED;
            Painter.drawShape(g, ellipse, color, new BasicStroke(2.0f), color, true, false, null);
        }
    }
    g.dispose();

    ImageFormat fmt = ImageFormat.JPG;
    Path p9 = debugDir.resolve(new StringBuilder(String.valueOf(name)).append(fmt.getExtension()).toString());
    ImageWriter.write(im2, p9, fmt);
  }

  /**
   * Projects every candidate, without any cropping, into the frame's local x and y, then fits over
   * a size × size square. Radius and distance filters are off (both 0) and no seed is used.
   */
  public static Clusterer buildFromPoints(List<Candidate> candidates, FaceAnalyzer frame, double size, double cellSize, double maxFitError, double minRadius, double maxRadius, int minCount, double reserved, Path debugDir, String name, boolean skipEmptyImage){
    List pointsOnPlane = new ArrayList<Candidate>();
    List<Integer> cindex = new ArrayList<Integer>();
    for (int i0 = 0; i0 < candidates.size(); i0++) {
        Point3 w = candidates.get(i0).getPosition();
        // List position i0 becomes both the raster index and the stored original index.
        pointsOnPlane.add(new Candidate(new Point3(frame.localX(w.x, w.y, w.z), frame.localY(w.x, w.y, w.z), 0.0), 0));
        cindex.add(Integer.valueOf(i0));
    }
    return buildFiltered(frame, size, size, pointsOnPlane, cindex, maxFitError, 0.0, 0.0, debugDir, name, skipEmptyImage,
                         null, cellSize, minRadius, maxRadius, minCount);
  }

  /**
   * Rasterizes local plane points into a grid centred on the frame origin, fits one SurfacePoint
   * per occupied cell, writes an optional debug image, then keeps the fits that pass the radius,
   * distance and error filters. Example: width 10 and cellSize 3 give ceil(10/3) = 4 columns,
   * covering 12 units from -5. Returns null on empty input, an empty raster or no fits; when fits
   * exist but all are filtered out, it returns a Clusterer with an empty list.
   */
  public static Clusterer buildFiltered(FaceAnalyzer fs, double width, double height, List<Candidate> planePoints, List<Integer> indices, double maxFitError, double expectedRadius, double maxDistance, Path debugDir, String name, boolean skipEmptyImage, Location seed, double cellSize, double minRadius, double maxRadius, int minCount){
    // The debug directory is prepared before any early return, so it exists even when nothing is
    // found.
    if (debugDir != null && name != null) CollectionUtil.prepareDirectory(debugDir, name, true);

    if (CollectionUtil.isEmpty(planePoints)) return null;

    Point2 min = new Point2( -(float)(0.5 * width),  -(float)(0.5 * height));
    int mapW = (int)Math.ceil(width / cellSize);
    int mapH = (int)Math.ceil(height / cellSize);
    DensityRaster raster = new DensityRaster(min, mapW, mapH, cellSize, false);
    raster.addPoints(planePoints, 1, null, false, true);
    raster.finish();

    Map<Integer, List<Cell>> accum = raster.cells();
    if (accum == null || accum.size() == 0) return null;

    List<SurfacePoint> points = new ArrayList<SurfacePoint>();
    Map<Integer, List<Cell>> col = null;
    if (seed != null) {
        // only the cells around the seed position
        int reach = 2;
    	Location local = new Location(fs.localX(seed.x, seed.y, seed.z), fs.localY(seed.x, seed.y, seed.z), fs.localZ(seed.x, seed.y, seed.z));
        Point2 pstart = raster.toPixel(local.x, local.y);
        List<Integer> near = raster.cellsAround(pstart.x, pstart.y, reach, reach);
        if (near != null) {
            col = new HashMap<Integer, List<Cell>>();
            for (int cell : near) {
                // Map.get gives null for a nearby cell that has no entry.
                col.put(cell, accum.get(cell));
            }
        }
    } else {
        col = accum;
    }
    if (col == null) return null;

    for (Map.Entry<Integer, List<Cell>> entry : col.entrySet()) {
        SurfacePoint fitted = bestCandidate(entry.getValue(), planePoints, indices, fs, maxFitError, minRadius, maxRadius, minCount);
        if (fitted != null) {
            points.add(fitted);
        }
    }

    // The image shows every fit before filtering, with colours marking which ones pass, and is
    // skipped only when there are no fits and skipEmptyImage is set.
    if (debugDir != null && name != null && (!CollectionUtil.isEmpty(points) || !skipEmptyImage)) {
        saveDebugImage(raster, points, expectedRadius, maxDistance, maxFitError, debugDir, name);
    }

    if (CollectionUtil.isEmpty(points)) return null;

    List<SurfacePoint> result = new ArrayList<SurfacePoint>();
    for (SurfacePoint sp : points) {
        // An expectedRadius or maxDistance of 0 turns that filter off.
        if (expectedRadius != 0.0 && !Tolerance.matches(sp.weight, expectedRadius)) continue;

        double dst = Math.sqrt(sp.u * sp.u + sp.v * sp.v);
        if (maxDistance != 0.0 && !(dst < maxDistance)) continue;
        if (sp.surface.getError() > maxFitError) continue;

        result.add(sp);
    }

    Clusterer sect = new Clusterer();
    sect.points = result;
    sect.transform = fs;
    return sect;
  }


  /**
   * Gathers the candidates listed by the cell's indices, which are positions in candidates, and
   * maps each to its original index through indices. Returns null when the cell is empty, when
   * fewer than minCount members are found, or when the fit fails.
   */
  static SurfacePoint bestCandidate(List<Cell> cells, List<Candidate> candidates, List<Integer> indices, FaceAnalyzer frame, double maxFitError, double minRadius, double maxRadius, int minCount){
    if (CollectionUtil.isEmpty(cells)) return null;

    List<Candidate> members = new ArrayList<Candidate>();
    List<Integer> memberIndices = new ArrayList<Integer>();
    for (Cell cell : cells) {
        for (Integer ckey : cell.indices()) {
            members.add(candidates.get(ckey.intValue()));
            memberIndices.add(indices.get(ckey.intValue()));
        }
    }

    if (members.size() < minCount) return null;

    SurfacePoint fitted = fitCandidate(members, memberIndices, frame, maxFitError, minRadius, maxRadius);
    if (fitted != null && fitted.surface != null) {
        return fitted;
    }
    return null;
  }

  /**
   * Fits a sphere to the members and treats its third parameter as the radius, with the first two
   * as the centre in local plane coordinates. Rejects a failed fit, NaN values, an error above
   * maxFitError, or a radius outside minRadius..maxRadius, both bounds included. On success the
   * point keeps the frame, the fit and the original candidate indices.
   */
  public static SurfacePoint fitCandidate(List<Candidate> members, List<Integer> indices, FaceAnalyzer frame, double maxFitError, double minRadius, double maxRadius){
        SphereFit sphere = SphereFitter.fitSphere(members);
        if (sphere == null || sphere.getParameters() == null) {
            // Logs decodedStrings[0] when the fitter gives no result.
            Log.LOGGER.debug(Clusterer.decodedStrings[0]);
            return null;
        }

        double[] center = sphere.getParameters();
        double cx = center[0];
        double cy = center[1];
        double cz = center[2];

        if (Double.isNaN(sphere.getError()) ||
            Double.isNaN(cx) ||
            Double.isNaN(cy) ||
            Double.isNaN(cz)) return null;

        if (sphere.getError() > maxFitError ||
        	cz < minRadius ||
        	cz > maxRadius) return null;

        // weight holds the radius used by every later filter, match and drawing.
        SurfacePoint sp = new SurfacePoint();
        sp.u = cx;
        sp.v = cy;
        sp.weight = cz;
        sp.surface = sphere;
        sp.setFrame(frame);
        sp.indices = indices;
        return sp;
  }


  /**
   * Keeps the candidates inside a width × height × depth box centred on the frame origin, projects
   * them into the plane and fits them through buildFiltered. It then attaches grid and resolves
   * each fit's points against the full candidate list. Example: width 4 keeps |x| ≤ 2, so x = 2
   * stays and x = 2.01 is dropped.
   */
  public static Clusterer buildFromCloud(FaceAnalyzer fs, double width, double height, Account grid, List<Candidate> candidates, double maxFitError, double expectedRadius, double maxDistance, Path debugDir, String name, boolean skipEmptyImage, Location seed, double cellSize, double depth, double minRadius, double maxRadius, int minCount){
    if (debugDir != null && name != null) CollectionUtil.prepareDirectory(debugDir, name, true);

    if (CollectionUtil.isEmpty(candidates)) return null;

    double halfWidth = 0.5 * width;
    double halfHeight = 0.5 * height;
    double halfDepth = 0.5 * depth;

    // Entry i of pointsOnPlane comes from candidate cindex[i], so fit indices refer to the
    // uncropped list.
    List pointsOnPlane = new ArrayList<Candidate>();
    List<Integer> cindex = new ArrayList<Integer>();
    int c = -1;
    for (Candidate cb : candidates) {
        c ++;
        double px = cb.getX();
        double py = cb.getY();
        double pz = cb.getZ();

        double xit = fs.localX(px, py, pz);
        if (Math.abs(xit) > halfWidth) continue;
        double yit = fs.localY(px, py, pz);
        if (Math.abs(yit) > halfHeight || Math.abs(fs.localZ(px, py, pz)) > halfDepth) continue;

        pointsOnPlane.add(new Candidate(new Point3(xit, yit, 0.0), 0));
        cindex.add(Integer.valueOf(c));
    }

    Clusterer result = buildFiltered(fs, width, height, pointsOnPlane, cindex, maxFitError, expectedRadius, maxDistance, debugDir, name,
                                    skipEmptyImage, seed, cellSize, minRadius, maxRadius, minCount);
    if (result == null) return null;

    result.grid = grid;
    if (!CollectionUtil.isEmpty(result.points)) {
        for (SurfacePoint p : result.points) {
        	p.resolvePoints(candidates);
        }
    }
    return result;
  }

    /**
     * Two strings built at class load: entry 0 is the log message for a failed fit, and entry 1 is
     * the separator in slice names.
     */
    private static final String[] decodedStrings;

    static {
        // Each chunk of packed is turned into text by XORing every char with 72 XOR a key that
        // cycles through seven values by position. The first chunk length is the char value of
        // '*'; each later length is read from the char right after the previous chunk.
        String[] decoded = new String[2];
        // Both entries start as strings, so neither is null whatever the loop reads.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '*';
        int offset = -1;
        while (packedLength > 0) {
            char[] chars = packed.substring(++offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 1;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 24;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (72 ^ key));
                pos++;
            } while (pos < chars.length);
            // Interned so that equal decoded texts share one instance.
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        decodedStrings = decoded;
    }
}
