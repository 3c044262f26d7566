/*
 * Builds a surface mesh in the background from the contour nodes of a graph at the level that
 * matches a radius. A tree walk copies candidates from ContourSet nodes at level ringCount + 1
 * into a NodeBuffer. The buffer is built and then enlarged by one cell. Each cell whose stored
 * neighbour count exceeds a threshold appends faces to one face group. If any vertices result, the
 * mesh becomes a named item added to the filter's context, followed by an item-added event.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

class NodeCollectTask extends BackgroundTask {

    private final Geometry3 graph;
    private final double radius;
    private final Account filter;

    NodeCollectTask(ProgressPanel panel, Geometry3 graph, double radius, Account filter) {
        super(panel);

        this.graph = graph;
        this.radius = radius;
        this.filter = filter;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();

        final ProgressPanel panel = this.getPanel();

        ProgressPanel.start(panel, Messages.get(NodeCollectTask.messages[3]));

        if (panel != null)
            panel.setIndeterminate(false);

        this.updateProgress(0);

        final int ringCount = this.graph.levelOf(this.radius);

        Log.logger.debug(NodeCollectTask.messages[0] + ringCount);

        final NodeBuffer vectorField = new NodeBuffer(100, this.radius, null);

        // Copy only nodes in last included ring
        final java.util.concurrent.atomic.AtomicLong count = new java.util.concurrent.atomic.AtomicLong(0L);

        // The visitor returns false for non-ContourSet nodes and for nodes deeper than ringCount +
        // 1, and true otherwise. Only nodes exactly at ringCount + 1 contribute candidates, which
        // are tallied in an AtomicLong because the lambda cannot reassign a local.
        this.graph.getTree().visit(on -> {
            if (!(on instanceof ContourSet)) {
                return false;
            } else if (on.getLevel() > ringCount + 1) {
                return false;
            } else if (on.getLevel() == ringCount + 1) {
                final List<Candidate> vectors = ((ContourSet) on).collect((Function<Candidate, Candidate>) PickSource::new);

                if (vectors != null) {
                    vectorField.addAll(vectors);

                    count.set(count.get() + vectors.size());
                }
            }

            return true;
        });

        // The buffer is built after all nodes are copied and before it is enlarged; progress
        // reaches 50 after that and 75 after the enlargement.
        vectorField.build();

        Log.logger.debug(NodeCollectTask.messages[4] + count.get());

        this.updateProgress(50);

        final int enlargementRadius = 1;
        // With enlargementRadius 1 this is (int)(0.8 * 27) = (int) 21.6 = 21, so a cell needs at
        // least 22 counted neighbours to emit faces.
        final int enlargedRingCount = (int) (0.8 * (int) Math.pow(2 * enlargementRadius + 1, 3));

        vectorField.enlarge(enlargementRadius);

        this.updateProgress(75);

        final Mesh mesh = new Mesh(null);
        mesh.faceGroups = new ArrayList<>();

        final FaceGroup group = new FaceGroup("");
        mesh.faceGroups.add(group);

        mesh.kind = MeshKind.DEFAULT;

        final List<Location> vertices = new ArrayList<>();

        vectorField.forEachCell(box -> {
            // Cells with no PropertyStore data contribute nothing.
            if (box.getData() == null || !(box.getData() instanceof PropertyStore)) {
                return;
            }

            final PropertyStore data = (PropertyStore) box.getData();

            data.getInt(NodeCollectTask.messages[6], 0);

            // messages[1] holds NodeBuffer.NEIGHBOURS (set in the static block), so this reads the
            // neighbour count the buffer stored.
            if (data.getInt(NodeCollectTask.messages[1], 0) > enlargedRingCount) {
                box.appendFaces(group, vertices, null, false, null, vectorField);
            }
        });

        // vertices is null when no cell emitted faces, so the item below is created only when
        // there is geometry.
        mesh.vertices = !CollectionUtil.isEmpty(vertices) ? vertices.toArray(new Location[vertices.size()]) : null;

        mesh.update();

        if (mesh.vertices != null) {
            final Context2 geometryContext = this.filter.getContext();

            final Item mv = mesh.createItem(true, AppContext4.getInstance(), Session2.find(geometryContext, Account.class), true, false);
            mv.setName(NodeCollectTask.messages[2], false);

            // The item is added at index -1 and the change event fired only after it is in the
            // context.
            geometryContext.addItem(mv, -1);
            geometryContext.getEvents().fireChange(ChangeKind.ITEM_ADDED, geometryContext, false, mv);
        }

        Log.logger.debug(NodeCollectTask.messages[5]);

        this.updateProgress(100);

        ProgressPanel.hide(panel);

        return null;
    }

    private static final String[] messages;

    static {
        // Decodes the message table
        final String[] array = new String[7];
        java.util.Arrays.fill(array, "");
        int n = 0;
        String s = "";
        int length = s.length();
        int chunkLength = 13;
        int key = 14;
        boolean secondPart = false;
        int pos = -1;
        while (length > 0) {
            ++pos;
            final char[] ca = s.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                ca[j] ^= key ^ mask;
                j++;
            } while (j < ca.length);
            array[n++] = new String(ca).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = s.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            length = s.length();
            chunkLength = 4;
            key = 85;
            pos = -1;
            secondPart = true;
        }
        messages = array;
        // After decoding, slots 1 and 6 are replaced with NodeBuffer's key constants, so the cell
        // pass reads the same keys NodeBuffer writes.
        messages[1] = NodeBuffer.NEIGHBOURS;
        messages[6] = NodeBuffer.POINTS;
    }

}
