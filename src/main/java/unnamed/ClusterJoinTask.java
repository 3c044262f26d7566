/*
 * Joins segments pairwise in the background. In list order, each segment is enlarged and then
 * tried against every later segment. When a join succeeds, the earlier segment takes the returned
 * end nodes and the averaged radius, and is rebuilt. A boolean array parallel to the list records
 * which later segments were joined, and the run mode decides whether a joined segment may still be
 * tried again by later ones. Afterwards the joined segments are posted to the application context
 * in a property store.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class ClusterJoinTask extends BackgroundTask {

    /**
     * This is a raw list; every element must be a Segment, or the casts below throw
     * ClassCastException.
     */
    private final List groups;

    ClusterJoinTask(ProgressPanel panel, List groups) {
        super(panel);

        this.groups = groups;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();

        // A run mode of 0 skips segments already joined when later segments are tried, and it
        // stops joined segments from being enlarged a second time at the end.
        final int tolerance = BaseSolver.getRunMode();

        final ProgressPanel panel = this.getPanel();

        ProgressPanel.start(panel, Messages.get(ClusterJoinTask.messages[0]));

        if (panel != null)
            panel.setIndeterminate(false);

        this.updateProgress(0);

        final double maxNodeDistance = 5, mergeBreadthPercentage = 0.8, enlargementPercentage = 0.2;
        // An entry is set only for the later partner of a successful join, so index 0 is never
        // marked.
        final boolean[] connected = new boolean[this.groups.size()];

        for (int i = 0; i < this.groups.size(); i++) {
            final Segment r1 = (Segment) this.groups.get(i);
            // Each segment is enlarged just before its own pair tests, so when it is tried as r2
            // it has not been enlarged yet.
            r1.enlarge(enlargementPercentage, true);

            if (i < this.groups.size() - 1) {
                for (int j = i + 1; j < this.groups.size(); j++) {
                    if (connected[j] && tolerance == 0) {
                        continue;
                    }

                    final Segment r2 = (Segment) this.groups.get(j);
                    final List endNodes = SegmentJoiner.join(r1, r2, mergeBreadthPercentage, maxNodeDistance);

                    if (endNodes != null) {
                        connected[j] = true;

                        r1.connect(endNodes);

                        // The merged radius is the mean of the two, so radii 2 and 4 give 3; the
                        // shape is then refreshed and rebuilt before listeners are told to
                        // recalculate it.
                        r1.setRadius(0.5 * (r1.getRadius(false) + r2.getRadius(false)));
                        r1.refresh();

                        r1.rebuild();

                        r1.notifyChange(ChangeKind.RECALCULATE_SHAPE, false);
                    }
                }
            }
        }

        final List connectedGroups = new ArrayList();

        // Unjoined segments are always enlarged a second time here; joined ones are enlarged again
        // only when the run mode is nonzero.
        for (int i = 0; i < this.groups.size(); i++) {
            if (connected[i]) {
                connectedGroups.add(this.groups.get(i));

                final Segment r = (Segment) this.groups.get(i);

                if (tolerance != 0) {
                    r.enlarge(enlargementPercentage, true);
                }
            } else {
                ((Segment) this.groups.get(i)).enlarge(enlargementPercentage, true);
            }
        }

        // Nothing is posted when no join succeeded.
        if (!CollectionUtil.isEmpty(connectedGroups)) {
            final PropertyStore parameters = new PropertyStore();

            parameters.put(ClusterJoinTask.messages[1], connectedGroups);
            parameters.put(ClusterJoinTask.messages[3], true);

            AppContext4.getInstance().post(parameters);

        }

        Log.logger.debug(ClusterJoinTask.messages[2]);

        this.updateProgress(100);

        ProgressPanel.hide(panel);

        return null;
    }

    private static final String[] messages;

    static {
        // Decodes the message table
        final String[] array = new String[4];
        java.util.Arrays.fill(array, "");
        int n = 0;
        String s = "";
        int length = s.length();
        int chunkLength = 19;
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
                        mask = 40;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 99;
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
            key = 79;
            pos = -1;
            secondPart = true;
        }
        messages = array;
    }

}
