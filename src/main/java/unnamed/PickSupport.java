package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.TransformRequest;

import unnamed.Location;
import geometry.Point2;
import geometry.Transform;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.jogamp.java3d.Node;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickResult;

/**
 * Scene picking: collects hits from the device geometry pick and from the Java3D
 * pick canvas, chooses the best candidate, and transforms candidate bounds into
 * locations.
 *
 * @see PickOutcome
 * @see Event2
 */
public class PickSupport {
    private static boolean enabled;

    public static final double MAX_DISTANCE = 10000.0;

    public static final double EPSILON = 0.1;

    public static final float SMALL_OFFSET = 0.02F;

    public static final double PICK_TOLERANCE = 0.2;

    public static final double STEP_SIZE = 0.1;

    public static final double MIN_WEIGHT = 0.005;

    public static final double MIN_SCALE = 0.005;

    public static final double SNAP_DISTANCE = 0.01;

    public static final int DEBUG = 10;

    public static final double ANGLE_STEP = 0.05;

    public static final int MODE_FIRST = 1;

    public static final int MODE_SECOND = 2;

    private static final boolean TRACE = false;

    private static final PickLockFactory pickLockA;
    private static final PickLockFactory pickLockB;

    private static final String[] messages;

    static {
        final String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        final int count = decode("", '\u0011', 36, decoded, 0);
        decode("", '\u0019', 105, decoded, count);
        messages = decoded;
        enabled = true;
        pickLockA = PickLockFactory.create(messages[3], 1000, false);
        pickLockB = PickLockFactory.create(messages[8], 1000, false);
    }

    /**
     * Decodes one block of length-prefixed, XOR-masked strings into {@code out},
     * starting at index {@code count}, and returns the new count.
     */
    private static int decode(final String block, final int firstLength, final int key, final String[] out,
                              int count) {
        int length = firstLength;
        int offset = 0;
        while (!block.isEmpty()) {
            final char[] chars = block.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ maskAt(index % 7)));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            offset += length;
            if (offset >= block.length()) {
                return count;
            }
            // The next string's length is stored in the character that follows.
            length = block.charAt(offset);
            offset++;
        }
        return count;
    }

    private static int maskAt(final int position) {
        switch (position) {
            case 0:
                return 83;
            case 1:
                return 109;
            case 2:
                return 106;
            case 3:
                return 74;
            case 4:
                return 82;
            case 5:
                return 3;
            default:
                return 85;
        }
    }

    /**
     * Collects all pick hits from the Java3D {@link PickCanvas}, timing the operation
     * in debug mode. Results are sorted by distance from the camera.
     *
     * <p>
     * Preconditions:
     * <ul>
     * <li>{@code canvas} must be a valid {@link PickCanvas} for the viewport</li>
     * </ul>
     *
     * @param x     screen X coordinate in pixels
     * @param y     screen Y coordinate in pixels
     * @param canvas the Java3D pick canvas to perform the pick operation on
     * @return array of {@link PickResult} hits, or null if the pick failed
     */
    public static PickResult[] pickAllTimed(int x, int y, PickCanvas canvas) {
        final long start = System.currentTimeMillis();

        // Position the canvas at the given coordinates.
        canvas.setShapeLocation(x, y);

        PickResult[] results = null;

        try {
            // results may be null!
            results = canvas.pickAllSorted();
        } catch (final Exception e) {
            // A failed pick yields no results.
        }

        if (Component2.debug) {
            Log.logger.debug(PickSupport.messages[0] + (System.currentTimeMillis() - start));
        }
        return results;
    }

    /**
     * Main picking entry point: collects hits from the device geometry pick and
     * from the pick canvas, chooses the best candidate, tracks the item's bounds
     * and optionally resolves the final pick point.
     *
     * @param x               The screen x-coordinate.
     * @param y               The screen y-coordinate.
     * @param node            The {@link Node5} object.
     * @param item            The item being worked on, used for bounds tracking;
     *                        may be {@code null}.
     * @param resolve         If {@code true}, then resolve the final pick point;
     *                        otherwise return after the candidates are evaluated.
     * @param strict          If {@code false}, then hits on the item itself are skipped.
     * @param originEdge      If {@code true}, then snappable items may snap the pick point.
     * @param tolerance       The snapping tolerance handed to the items.
     * @param distanceCutoff  The pick radius.
     * @param filterType      The filter type to use for the device pick.
     * @param useFilterBounds Passed to the device pick.
     * @return The {@link PickOutcome} object.
     */
    @NonNull
    public static PickOutcome pickAt(final int x, final int y, final Node5 node,
                              @Nullable final SceneObject2 item, final boolean resolve, final boolean strict, final boolean originEdge,
                              final double tolerance, final double distanceCutoff, final FilterType filterType,
                              final boolean useFilterBounds) {
        final int[] markers = Event2.flags();
        final long start = System.currentTimeMillis();
        final PickOutcome result = new PickOutcome();
        final Component2 device = node.getComponent();
        final Account account = device != null ? device.getAccount() : null;
        result.acceptAll = (account != null) && account.options.acceptAllPicks;
        final Location origin = node.getPoint(null);

        // Track bounds.
        final Vector3 worldUp = new Vector3();
        node.getCamera(worldUp, new Location(), new Vector3(), null);
        final Vector3 trackUp = new Vector3(worldUp);
        final Probe probe = node.getProbe();
        if (item != null) {
            final double bigRadius = 1.5 * distanceCutoff;
            final int above = item.countAbove(x, y, node, origin, bigRadius);
            final int below = item.countBelow(x, y, node, origin, distanceCutoff);
            final int right = item.countRight(x, y, node, origin, distanceCutoff);
            final int left = item.countLeft(x, y, probe, node, origin, trackUp, bigRadius);
            result.bounds.setRight(right);
            result.bounds.setBelow(below);
            result.bounds.setAbove(above);
            result.bounds.setLeft(left);
            result.bounds.setNode(node);

            if (Component2.debug) {
                Log.logger.debug(PickSupport.messages[4] + result.bounds.toString());
            }
        }

        // Try to locate candidates for selection via precise geometry.
        Event2 pickedEvent = null;
        if (device != null) {
            final long deviceStart = System.currentTimeMillis();
            try (final AutoCloseableLike ignored = PickSupport.pickLockA.acquire()) {
                pickedEvent = device.pickAt(x, y, filterType, useFilterBounds, false, 0, true);
            }

            if ((System.currentTimeMillis() - deviceStart) > 200) {
                Log.logger.error(
                        device.getName() + PickSupport.messages[1] + Log.elapsed(deviceStart));
            }
        }

        // Result object.
        final Event2 geometryEvent = pickedEvent;
        result.setGeometryEvent(geometryEvent);
        result.setChosenEvent(null);

        // Compute world distance between origin and intersection point.
        double minDistance = Double.POSITIVE_INFINITY;
        final Location hitLocation = geometryEvent != null ? geometryEvent.getLocation() : null;
        if (hitLocation != null) {
            minDistance = Geometry2.distance(origin, hitLocation);
        }

        // Remember if the geometry pick selected a point.
        if (geometryEvent != null && geometryEvent.getPickType() == PickType.PIXEL_SELECT
                && geometryEvent.getObject() instanceof Point2) {
            result.hit = true;
        }

        // Collect all candidate "hits"; each hit is an Event2 object.

        final List<Event2> results = result.getCandidates();

        // An octree context hit is added as an item candidate ahead of the
        // canvas pick results, so the loop below can evaluate it.
        if (geometryEvent != null && geometryEvent.getPickType() == PickType.OCTREE_CONTEXT
                && geometryEvent.userData instanceof OctreeContext) {
            final Event2 octreeResult = new Event2(geometryEvent);
            octreeResult.setObject(geometryEvent.userData, PickType.ITEM);
            octreeResult.userData = geometryEvent.getObject();
            results.add(octreeResult);
        }

        Location hitPoint = null;
        Object hitObject = null;
        boolean snapped = false;
        boolean topLevelHit = false;
        boolean isTopHit = false;
        boolean itemFound = false;
        boolean shapeFound = false;
        double itemTolerance = EPSILON;
        double maxTolerance = Double.POSITIVE_INFINITY;

        final List<Event2> nodeEvents = pickNodes(x, y, node,
                new PickNodeFilter(device), distanceCutoff);
        if (!CollectionUtil.isEmpty(nodeEvents)) {
            results.addAll(nodeEvents);
        }

        // Sort candidates by distance from the origin.
        Event2.sortByDistance(results, origin);

        final long loopStart = System.currentTimeMillis();
        double firstScore = Double.POSITIVE_INFINITY;
        for (final Event2 candidate : results) {
            final Location candidatePoint = candidate.getLocation();

            // Unless strict, skip hits on the item itself.
            final Object userObj = candidate.getObject();
            final Object userData = candidate.userData;
            if (!strict && PickSupport.matches(item, userObj) && markers != null) {
                continue;
            }

            final PickOutcome candidateResult = PickSupport.buildResult(userObj, candidatePoint, origin, item, strict,
                    originEdge, tolerance);
            if (candidateResult != null) {
                candidateResult.userData = userData;
                candidateResult.node = node;
            }

            // The first hit supplies the point if there is none yet.
            if (candidateResult.hit && !result.hit) {
                result.hit = true;
                result.point = candidateResult.point;
            }

            // Track selection points.
            if ((candidateResult.object != null) && (candidateResult.object == item)) {
                if (candidateResult.userData != candidateResult.object) {
                    result.bounds.addPoint(candidateResult.userData);
                }
            }

            // Precise hit on a snappable object; unless strict, not on the item itself.
            final Object candidateObject = candidateResult.object;
            boolean isPreciseHit = (candidateResult.snappable && candidateResult.hit) && (candidateObject != null);
            if (!strict && isPreciseHit) {
                isPreciseHit = candidateObject != item;
            }

            // Hit on some other item that is not a shape.
            boolean isOtherItemHit = (!candidateResult.snappable && candidateResult.hit) && (candidateObject != null);
            isOtherItemHit = isOtherItemHit && (candidateObject instanceof Item) && !(candidateObject instanceof Shape3DNode);

            // Test for picking shapes in 3d world.
            final Shape3DNode selectedNode = (candidateObject instanceof Shape3DNode) ? (Shape3DNode) candidateObject : null;
            final boolean isShapeHit = (!candidateResult.snappable && candidateResult.hit) && (selectedNode != null);

            itemTolerance = (candidateObject instanceof Item) ? ((Item) candidateObject).getTolerance(EPSILON) : EPSILON;

            // Distance from the origin to the candidate point.
            double score = Double.POSITIVE_INFINITY;
            if (candidateResult.point != null) {
                score = Geometry2.distance(origin, candidateResult.point);
            }

            // Keep only candidates close enough to the geometry hit, or
            // forced by the settings or the view.

            boolean chosen = false;
            if (result.acceptAll) {
                chosen = true;
            } else if (score < (minDistance + itemTolerance)) {
                chosen = true;
            } else if (device != null && device.getLayerType() == LayerType.TOP_VIEW) {
                chosen = true;
            } else if (device != null && device.getLayerType() == LayerType.POV && isShapeHit) {
                chosen = true;
            } else if (candidateResult.snapPoint != null) {
                chosen = true;
            }

            if (!chosen && markers != null) {
                continue;
            }

            // Choose this candidate as the picked object.
            if (!topLevelHit && isPreciseHit
                    && (!isTopHit || (score < (5 * Math.max(firstScore, 1.0))))
                    && (candidateResult.definitive || !isTopHit)) {
                hitPoint = candidateResult.point;
                hitObject = candidateResult.object;
                result.hit = true;
                if (candidateResult.snapPoint != null) {
                    snapped = true;
                }
                result.point = hitPoint;
                result.selected = hitObject;
                result.snapped = snapped;
                result.snapInfo = candidateResult.snapInfo;
                result.definitive = candidateResult.definitive;
                topLevelHit = candidateResult.definitive;
                isTopHit = true;
                if (firstScore == Double.POSITIVE_INFINITY) {
                    firstScore = score;
                }

                result.setChosenEvent(candidate);
            }

            // Remember the first other item hit.
            if (!itemFound && isOtherItemHit) {
                result.nearestItem = candidateResult.object;
                result.nearestItemPoint = candidateResult.point;
                itemFound = true;
            }

            // Remember the first shape hit.
            if (!shapeFound && isShapeHit) {
                result.nearestShape = selectedNode;
                result.nearestShapePoint = candidateResult.point;
                result.nearestShapeUserData = candidateResult.userData;
                shapeFound = true;
            }
        }

        if ((System.currentTimeMillis() - loopStart) > 100) {
            Log.logger.error(PickSupport.messages[2] + Log.elapsed(loopStart));
        }

        if (hitPoint == null) {
            result.definitive = true;
        }

        if ((System.currentTimeMillis() - start) > 1000) {
            Log.logger.error(PickSupport.messages[9] + Log.elapsed(start));
        }

        if (!resolve) {
            return result;
        }

        // The item itself was picked: drop the geometry event.
        if (hitPoint != null && (hitObject == item)) {
            if (Component2.debug) {
                Log.logger.debug(PickSupport.messages[6] + item.getName() + PickSupport.messages[7]);
            }
            result.setGeometryEvent((Event2) null);
            return result;
        }

        // Without a geometry point there is nothing more to resolve.
        if (hitLocation == null) {
            return result;
        }

        Event2 resolveResult = null;

        Location minLocation = hitPoint;
        if (hitPoint == null) {
            minLocation = hitLocation;
            result.definitive = true;
        } else if (snapped) {
            minLocation = hitPoint;
            result.setGeometryEvent(resolveResult);
        } else {
            final Location chosenLocation = hitPoint;

            // Fall back to the geometry point when it lies clearly in front of
            // the chosen candidate (not in top view).
            final double chosenDistance = Geometry2.distance(origin, chosenLocation);
            if (!result.acceptAll && (minDistance < (chosenDistance - itemTolerance)) && (device != null)
                    && (device.getLayerType() != LayerType.TOP_VIEW)) {
                minLocation = chosenLocation;
                minLocation.set(hitLocation);

                result.selected = null;
                result.definitive = true;
                result.setChosenEvent(null);

                if (markers == null) {
                    result.setGeometryEvent(resolveResult);
                }
            } else {
                result.setGeometryEvent(resolveResult);
                minLocation = chosenLocation;
            }
        }

        result.hit = true;
        result.point = minLocation;

        if (Component2.debug) {
            Log.logger.debug(PickSupport.messages[5]);
        }

        return result;
    }

    /**
     * Tests whether a pick hit matches the target selectable, comparing both
     * direct references and, for {@link DataRow} items, the object linked to the row.
     *
     * <p>
     * Preconditions:
     * <ul>
     * <li>{@code selectable} must be a valid {@link SceneObject2} or null</li>
     * <li>{@code hitObject} is the pick result to evaluate</li>
     * </ul>
     *
     * @param selectable the target selectable item to match against
     * @param hitObject  the pick result hit object
     * @return true if the hit matches the target
     */
    public static boolean matches(final SceneObject2 selectable, final Object hitObject) {
        // Trivial case.
        if (Objects.equals(selectable, hitObject)) {
            return true;
        }

        // No match.
        if (hitObject == null) {
            return false;
        }

        if (selectable instanceof final DataRow node) {
            return hitObject.equals(node.getLinkedObject());
        }

        return false;
    }

    /**
     * Resolves the target item of a pick: the nearest shape when there is no probe
     * or the shape lies on another layer than the probe's, else the selected object
     * or the nearest item, if either is an {@link Item}.
     *
     * <p>
     * Preconditions:
     * <ul>
     * <li>{@code pickResult} must contain valid pick data</li>
     * <li>{@code node} must contain a valid pick context</li>
     * </ul>
     *
     * @param pickResult solicited from user
     * @param node       context in which pick was attempted
     * @return resolved target item, or null
     */
    public static Item findTarget(final PickOutcome pickResult, final Node5 node) {
        // Items
        if (pickResult.nearestShape != null) {
            if (node.getProbe() == null) {
                return pickResult.nearestShape;
            }
            if (node.getProbe().getLayer() != null && !pickResult.nearestShape.getLayer()
                    .getId().equals(node.getProbe().getLayer().getId())) {
                return pickResult.nearestShape;
            }
        }
        if (pickResult.selected instanceof Item) {
            return (Item) pickResult.selected;
        }
        if (pickResult.nearestItem instanceof Item) {
            return (Item) pickResult.nearestItem;
        }
        return null;
    }

    /**
     * Wraps the raw hit data into a {@link PickOutcome}, optionally letting a
     * snappable item correct the hit location.
     *
     * <p>
     * Preconditions:
     * <ul>
     * <li>Called internally after geometry hit-testing</li>
     * </ul>
     *
     * @return the normalized pick result
     */
    private static PickOutcome buildResult(final Object hitObject, final Location location, final Location origin,
                                            final Item2 selectable, final boolean strict, final boolean boundsPick, final double tolerance) {
        final int[] markers = Event2.flags();
        boolean isItem = false;
        final boolean isItemHit = (hitObject != null) && (hitObject == selectable);

        // Ignore child shapes.
        if (hitObject != null) {
            if (!(hitObject instanceof Shape3DNode) || markers == null) {
                if (hitObject instanceof final Item selectableObject) {
                    isItem = selectableObject.isSnappable();
                }
            }
        }

        // Function result.
        final PickOutcome result = new PickOutcome();

        // Check for valid hit.
        if ((!isItem && !(hitObject instanceof Item))) {
            return result;
        }

        // Check for intersection with itself.
        if (!strict && isItemHit) {
            return result;
        }

        // Capture precise geometry hit.
        result.point = (location != null) ? new Location(location) : null;


        // Let a snappable item other than the selectable correct the point;
        // it returns true when it found a snap point.
        if (isItem) {
            if (boundsPick) {
                if (hitObject instanceof Item) {
                    if (hitObject != selectable) {
                        result.pickPoint = new Location(result.point);
                        result.tolerance = tolerance;
                        result.origin = origin;
                        if (((Item) hitObject).snap(result) && (result.snapPoint != null)) {
                            result.point = result.snapPoint;
                        }
                    }
                }
            }
        }


        // Return results.
        result.object = hitObject;
        result.hit = true;
        result.snappable = isItem;
        result.definitive = true;
        return result;
    }

    /**
     * Tests whether a Java3D pick result hit the specified selectable object.
     *
     * <p>
     * Preconditions:
     * <ul>
     * <li>{@code pickResult} must be a valid {@link PickResult}</li>
     * <li>{@code selectable} must be a valid {@link Item2}</li>
     * </ul>
     *
     * @param pickResult the pick result to test
     * @param selectable the target selectable item
     * @return true if the pick result hit the selectable object
     */
    public static boolean hitsObject(final PickResult pickResult, final Item2 selectable) {
        // Check for valid input.
        if (pickResult == null) return false;
        if (selectable == null) return false;

        // Trivial case.
        if (pickResult.numIntersections() == 0) {
            return false;
        }

        // Get node for pick hit.
        final Node pickedNode = pickResult.getObject();

        // Get selectable associated with node.
        final Item2 selectedObject = SceneGraphs.findTypedUserData(pickedNode);
        if (selectedObject == selectable) {
            return true;
        }

        // Return success/failure.
        return false;
    }

    /**
     * Transforms bounds given as a {@link Vector3} into a location using the
     * candidate's transform.
     *
     * <p>
     * Preconditions:
     * <ul>
     * <li>{@code bounds} must not be null</li>
     * </ul>
     *
     * @param selectable the candidate whose transform to use
     * @param bounds     the bounds vector to transform
     * @param mode       the filter type handed to the candidate
     * @return transformed location, or null if selectable is null
     */
    public static @Nullable Location transformBounds(final Candidate2 selectable, final Vector3 bounds, final FilterType mode) {
        // No candidate, no location.
        if (selectable == null) {
            return null;
        }

        final Location local = selectable.toLocation(mode, bounds, false);
        return local;
    }

    /**
     * Transforms bounds from the given transforms' space into the candidate's
     * space, then into a location using the candidate's transform.
     *
     * <p>
     * Preconditions:
     * <ul>
     * <li>{@code selectable} must be a valid {@link Candidate2}</li>
     * <li>{@code bounds} must not be null</li>
     * <li>{@code targetTransforms} must be a valid {@link Transforms}</li>
     * </ul>
     *
     * @param selectable       the candidate whose transform to use
     * @param bounds           the bounds vector to transform
     * @param targetTransforms the transforms whose space the bounds are given in
     * @param mode             the transform request handed to the candidate
     * @return transformed location, or null if selectable is null
     */
    public static Location transformBoundsTo(final Candidate2 selectable, final Vector3 bounds,
                                 final Transforms targetTransforms, final FilterType mode) {
        // First, transform into the candidate's coordinate space.
        // Don't bother if we're already there.
        Vector3 localBounds = bounds;
        final Transforms transforms = selectable.getTransforms();
        if (transforms != targetTransforms) {
            Transform transform = Session2.getInstance().getTransform(targetTransforms, transforms);
            if (transform != null) {
                localBounds = new Vector3(bounds);
                transform.transform(localBounds);
            }
        }

        // Use the three-parameter version to compute the final location.
        return transformBounds(selectable, localBounds, mode);
    }

    /**
     * Collects pick candidates at the given screen coordinates from the node
     * picker and from the Java3D {@link PickCanvas}. The canvas pick is
     * lock-protected.
     *
     * <p>
     * Preconditions:
     * <ul>
     * <li>{@code node} must contain a valid pick context</li>
     * </ul>
     *
     * @param x         The screen X coordinate
     * @param y         The screen Y coordinate
     * @param node      The {@link Node5} to pick
     * @param filter    The optional pick filter
     * @param tolerance The picking tolerance
     */
    private static List<Event2> pickNodes(final int x, final int y, @NonNull final Node5 node,
                                   @Nullable final Predicate<PickFilterType> filter, final double tolerance) {
        final List<Event2> results = new ArrayList<>();

        int[] markers = Event2.flags();
        final Component2 device = node.getComponent();
        final long start = System.currentTimeMillis();

        // Node based picking.
        if (PickSupport.enabled) {
            final List<Event2> nodeResults = node.getPicker()
                    .pick(x, y, device, filter, tolerance, false);
            if (!CollectionUtil.isEmpty(nodeResults)) {
                results.addAll(nodeResults);
            }
        }

        System.currentTimeMillis();

        // Perform top level pick.
        PickResult[] pickResults = null;
        final long canvasStart = System.currentTimeMillis();
        try (final AutoCloseableLike ignored = PickSupport.pickLockB.acquire()) {
            final PickCanvas canvas = node.getPickCanvas();
            canvas.setTolerance((float) tolerance);
            pickResults = PickSupport.pickAllTimed(x, y, canvas);
        }
        final long canvasTime = System.currentTimeMillis() - canvasStart;
        System.currentTimeMillis();

        // Convert the canvas hits into candidates.
        if (pickResults != null) {
            for (final PickResult pickResult : pickResults) {
                if (pickResult == null) {
                    continue;
                }
                if ((pickResult.numIntersections() == 0) && (markers != null)) {
                    continue;
                }

                final Node pickedNode = pickResult.getObject();
                final Item2 selectable = SceneGraphs.findTypedUserData(pickedNode);

                // We're either picking a child selectable or special object.
                final Object container = SceneGraphs.findUserData(pickedNode);
                if (container == null) {
                    continue;
                }
                if ((container instanceof String) && (container.equals(DeviceQuery.SKIP_MARKER)) && (markers != null)) {
                    continue;
                }

                // Compute location.
                final Location location = node.getIntersection(pickResult);
                if ((location == null) && (markers != null)) {
                    continue;
                }

                // Set up user object and intersection point.  Attach selectable if any.
                final Event2 event = new Event2(new PickSource(location));
                if (selectable != null) {
                    event.setObject(selectable, PickType.ITEM);
                }
                event.userData = container;

                results.add(event);
            }
        }

        return results;

    }

}
