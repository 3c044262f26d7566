/*
 * Runs in the background to trace segments through a model volume in three parts, each part a row
 * of boxes stepped along its own direction. At each step a clipping brush briefly isolates the
 * volume, the candidates inside it are collected, and a clusterer fits surface points to them.
 * Each surface point then seeds a segment trace. The shared isolatedVolume keeps state across all
 * steps: the surroundings of each accepted segment are excluded from it, so later steps and parts
 * cannot pick that region again. The first flag marks whether a segment has been accepted yet, and
 * it changes how the trace and attach steps treat that segment.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

import geometry.Vector3;

class ClusterBuildTask extends BackgroundTask {

    private final Geometry3 model;
    private final Block store;
    /**
     * innerCount, midCount and outerCount are only summed into the progress denominator; the
     * number of steps per part comes from pointCounts[part].
     */
    private final int innerCount;
    private final int midCount;
    private final int outerCount;
    /**
     * Like every array field here, this is indexed by part 0 to 2; centers[part] is the direction
     * along which that part's boxes advance.
     */
    private final Vector3 centers[];
    private final int pointCounts[];
    /**
     * boxes[part] is the location of step 0, which is then offset by step * spacing.
     */
    private final Location boxes[];
    private final double spacing;
    private final Vector3 startPoints[];
    private final Vector3 endPoints[];
    /**
     * These are half-sizes of each part's box, scaled down before the clipping brush is built.
     */
    private final Vector3 halfSizes[];
    private final Account filter;
    private final String labels[];
    private final Path outputDir;
    private final double minEdge;
    private final double maxEdge;
    private final double minArea;
    private final double maxArea;
    private final int depth;
    private final Group2 options;

    ClusterBuildTask(ProgressPanel panel, Geometry3 model, Block store,
                     int innerCount, int midCount, int outerCount,
                     Vector3[] centers, int pointCounts[], Location boxes[], double spacing,
                     Vector3[] startPoints, Vector3[] endPoints, Vector3 halfSizes[],
                     Account filter, String labels[], Path outputDir,
                     double minEdge, double maxEdge, double minArea, double maxArea, int depth, Group2 options) {
        super(panel);

        this.model = model;
        this.store = store;
        this.innerCount = innerCount;
        this.midCount = midCount;
        this.outerCount = outerCount;
        this.centers = centers;
        this.pointCounts = pointCounts;
        this.boxes = boxes;
        this.spacing = spacing;
        this.startPoints = startPoints;
        this.endPoints = endPoints;
        this.halfSizes = halfSizes;
        this.filter = filter;
        this.labels = labels;
        this.outputDir = outputDir;
        this.minEdge = minEdge;
        this.maxEdge = maxEdge;
        this.minArea = minArea;
        this.maxArea = maxArea;
        this.depth = depth;
        this.options = options;
    }

    @Override
    public Integer doInBackground() {
        // A run mode of 0 makes clustering run even on steps that found no candidates (see the
        // check further down).
        final int mode = BaseSolver.getRunMode();

        super.doInBackground();

        final ProgressPanel panel = this.getPanel();

        ProgressPanel.start(panel, Messages.get(ClusterBuildTask.messages[7]));

        if (panel != null)
            panel.setIndeterminate(false);

        this.updateProgress(0);

        final Item3 isolatedVolume = new Item3(this.model, null, true, ClusterBuildTask.messages[2]);

        this.store.prepare();

        Log.logger.debug(ClusterBuildTask.messages[3]);

        boolean first = true;
        final List<Segment> targetSegments = new ArrayList<>();
        // Starts at -1 so that the pre-increment gives the first step index 0. With total 10, the
        // fourth step reports 3 * 100 / 10 = 30 percent.
        int taskCount = -1;
        final int total = this.innerCount + this.midCount + this.outerCount;

        for (int part = 0; part < 3; part++) {
            Log.logger.debug(ClusterBuildTask.messages[6] + (part + 1));

            final Vector3 flow = this.centers[part];
            Log.logger.debug(ClusterBuildTask.messages[5] + this.pointCounts[part] + ClusterBuildTask.messages[8]);

            for (int step = 0; step < this.pointCounts[part]; step++) {
                taskCount++;
                this.updateProgress((int) (((float) taskCount) * 100 / total));
                Log.logger.debug(ClusterBuildTask.messages[0] + (step + 1));

                final FaceAnalyzer clusterExtents = new FaceAnalyzer();
                // Step n's box origin is boxes[part] moved along flow by n * spacing, so a spacing
                // of 2.5 puts step 4 at distance 10.
                clusterExtents.setOrigin((Tuple3d) Geometry2.offset(this.boxes[part], flow, step * this.spacing));

                clusterExtents.setAxes(this.startPoints[part], this.endPoints[part], false, false);

                // X and Y shrink to 60% and Z to 50% of the part's half-size. For example,
                // halfSizes x = 10 gives halfX 6 and a clusterer width of 2 * halfX = 12.
                final double halfX = 0.6 * this.halfSizes[part].x;
                final double halfY = 0.6 * this.halfSizes[part].y;
                final double halfZ = 0.5 * this.halfSizes[part].z;
                final Brush clip = Brush.create(clusterExtents, this.filter, halfX, halfY, halfZ);

                // Restrict the search to the clipped region while picking candidates
                isolatedVolume.add(clip, this.filter, ItemMode.ISOLATE, 0f);
                // The collection sees only what the isolate brush leaves, minus the exclusion
                // regions added by earlier segments.
                final List<Candidate> items = isolatedVolume.collect(null, PickSource::new, null);

                // The clip is removed right after collecting so that clips do not pile up across
                // steps; the traces below then see the volume with only the exclusion regions
                // applied.
                isolatedVolume.remove(clip);

                if (!CollectionUtil.isEmpty(items) || mode == 0) {
                    // Step numbers in labels are 1-based, so step 0 of part 1 is labelled
                    // labels[1] followed by 1.
                    final String label = this.labels[part] + (step + 1);

                    final Clusterer clusterer2 = Clusterer.buildFromCloud(clusterExtents, 2 * halfX,
                            2 * halfY, this.filter, items, Platform2.fitTolerance,
                            0, 0, this.outputDir, label, true, null,
                            this.minEdge, this.maxEdge, this.minArea, this.maxArea, Config3.gridSpacing
                    );

                    if (clusterer2 != null && !CollectionUtil.isEmpty(clusterer2.points)) {
                        int i = 0;

                        for (final SurfacePoint pt : clusterer2.points) {
                            i++;
                            final Location position = new Location(pt.getX(), pt.getY(), pt.getZ());
                            final Vector3 direction = pt.getFrame().getNormal();

                            // Each point gets a fresh cache; after its trace, every non-null
                            // DeviceQuery in it is released, whether or not a segment came back.
                            final Map<Object, DeviceQuery> cache = new HashMap<>();

                            // The trace name is messages[1] followed by taskCount + 1 and the
                            // point number with no separator, so taskCount 11 and point 3 give the
                            // suffix 123.
                            final Segment lr = SegmentTracer.trace(position, direction, pt.weight, isolatedVolume, this.depth
                                    , this.outputDir, ClusterBuildTask.messages[1] + (taskCount + 1) + "" + i, cache, first, this.options);

                            final Iterator<Map.Entry<Object, DeviceQuery>> iterator = cache.entrySet().iterator();

                            while (iterator.hasNext()) {
                                final Map.Entry<Object, DeviceQuery> entry2 = iterator.next();

                                if (entry2.getValue() != null) {
                                    entry2.getValue().release();
                                }
                            }

                            if (lr != null) {
                                // Only segments after the first accepted one are attached; first
                                // stays true until some trace returns a non-null segment.
                                if (!first) {
                                    lr.attach(this.options, "", true, true, false, true);
                                }

                                // Exclude the traced segment's surroundings from later searches
                                final double radius = 1.2 * lr.getRadius(false);
                                isolatedVolume.add(lr.toRegion(radius), this.filter, ItemMode.EXCLUDE, 0f);

                                targetSegments.add(lr);
                                first = false;
                            }
                        }
                    }
                }
            }
        }

        Log.logger.debug(ClusterBuildTask.messages[4]);

        this.updateProgress(100);

        ProgressPanel.hide(panel);

        // The task's result is always null; progress and the panel are its only outputs.
        return null;
    }

    private static final String[] messages;

    static {
        // Decodes the message table
        final String[] array = new String[9];
        java.util.Arrays.fill(array, "");
        int n = 0;
        String s = "";
        int length = s.length();
        int chunkLength = 18;
        int key = 4;
        boolean secondPart = false;
        int pos = -1;
        while (length > 0) {
            ++pos;
            final char[] ca = s.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                // Each character is XORed with key and with a mask that cycles with period 7 over
                // its index in the chunk.
                switch (j % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                ca[j] ^= key ^ mask;
                j++;
            } while (j < ca.length);
            array[n++] = new String(ca).intern();
            // The character after each chunk gives the next chunk's length. Once the first source
            // string is used up, the loop switches to a second string with its own chunk length
            // and key, then stops.
            if ((pos += chunkLength) < length) {
                chunkLength = s.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            length = s.length();
            chunkLength = 19;
            key = 56;
            pos = -1;
            secondPart = true;
        }
        messages = array;
    }

}
