/*
 * Decides which tiles of a column-by-row grid are visible around a sky point. attach binds a
 * CacheSizes layer and caches its dimensions, and isReady stays false until both are set. collect
 * maps the point's angles to fractional grid coordinates. For each column it finds the wrapped
 * horizontal distance, and for rows in a band, the vertical distance. Tiles within the splat size
 * get their squared distance as a sort key and go into the result. Other tiles are hidden and get
 * Double.MAX_VALUE as their key.
 */
package unnamed;

import static java.lang.Math.PI;

import geometry.AngularPoint;
import java.util.List;

public final class TileLayer extends AbstractVisibilityUpdater {
    private CacheSizes tileMap;
    private MapDimensions dimensions;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0012';
        int position = -1;
        java.util.Arrays.fill(decoded, "");
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // every char is XOR-ed with the seed and a key that repeats every seven chars
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 96;
                        break;
                    case 4:
                        key = 19;
                        break;
                    case 5:
                        key = 68;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (86 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= encodedLength) {
                break;
            }
            // the next segment's length is stored in front of it
            segmentLength = encoded.charAt(position);
        }
        STRINGS = decoded;
    }

    public TileLayer(Component2 name) {
        super(name);
    }

    @Override
    public void clearTarget() {
        // Only the layer is cleared; dimensions stays set, but isReady still turns false.
        tileMap = null;
    }

    @Override
    public void attach(Layer target) {
        // Any other layer type is rejected with an IllegalArgumentException.
        if (target instanceof CacheSizes) {
            this.tileMap = (CacheSizes) target;
            this.dimensions = tileMap.getDimensions();
        } else {
            throw new IllegalArgumentException(STRINGS[1]);
        }
    }

    @Override
    protected boolean collect(Vec3 viewDir, AngularPoint skySpot, List<AnimatedNode> result, long currentRevision) {
        int n = dimensions.getColumnCount();
        int halfN = dimensions.getRowCount();
        // Angle x in radians becomes a column coordinate; 9.42477796076938 is 3π. For n=360, x=π/2
        // gives 360*(1-0.75)=270, x=3π/2 gives 360*(1-0.75)=90. So x in [0,π] lands in [n/2,n] and
        // x above π lands in [0,n/2].
        double rawWrappedI = skySpot.x <= PI
                ? (n * (1 - (PI - skySpot.x) / (2 * PI)))
                : (n * (1 - (9.42477796076938D - skySpot.x) / (2 * PI)));
        // Maps y from [-π/2,π/2] to [0,halfN]; y=0 gives halfN/2.
        double rawWrappedJ = halfN * (skySpot.y + (PI / 2)) / PI;
        int visibilityRadius = dimensions.getVisibilityRadius();
        // Columns per radian; both splat sizes use this column scale, including the vertical one.
        double circleExtentI = n / (2 * PI);
        double splatWidthI = viewDir.x * circleExtentI;
        double splatHeightJ = viewDir.y * circleExtentI;
        double splatHalfWidthI = splatWidthI * .5;
        double offsetVarianceRatio = viewDir.z;
        // Threshold on viewDir.z: π/2 in overhead view, otherwise 2.748893571891069.
        double distortThreshold = this.target.isOverheadView() ? PI / 2 : 2.748893571891069D;
        // Target rotation converted from radians to columns, shifting every column centre.
        double cachedCircleExtentRatio = this.target.getRotation() * n / (2 * PI);
        AnimatedNode[][] tileCache = tileMap.getTileGrid();
        // Without a grid nothing can be classified, so the failure is logged and reported to the
        // caller.
        if (tileCache == null) {
            Log.LOGGER.error(STRINGS[0]);
            return false;
        }
        for (int i = 0; i < n; ++i) {
            // Aborts mid-pass with false once isRevision rejects currentRevision, leaving earlier
            // columns already updated.
            if (!isRevision(currentRevision)) return false;
            // Columns are visited in reverse, so i=0 reads the grid's last column, index n-1.
            int wrappedI = n - i - 1;
            AnimatedNode[] r = tileCache[wrappedI];
            // When culling is disabled or viewDir.z reaches the threshold, this stays false and
            // every tile of the column is hidden.
            boolean shouldBringClose = (offsetVarianceRatio < distortThreshold) && this.tileMap.isCullingEnabled();
            double delta = 1.0D;
            if (shouldBringClose) {
                // Wrapped distance from the point to the column centre. n=360, rawWrappedI=10,
                // i=350, rotation 0: 10-350.5=-340.5, +360 gives 19.5. That is not above 180;
                // minus 0.5 gives 19, which is then compared with half the splat width.
                delta = rawWrappedI - (0.5D + i + cachedCircleExtentRatio);
                if (delta < 0) {
                    delta = delta + n;
                }
                // n/2 is integer division, so for odd n the fold point is rounded down.
                if (delta > n / 2) {
                    delta = n - delta;
                }
                if (delta < 0) {
                    delta = -delta;
                }
                // Measures to the column's near edge rather than its centre, clamped at zero for
                // the column containing the point.
                delta = delta - .5D;
                if (delta < 0) {
                    delta = 0.0D;
                }
                shouldBringClose = delta < splatHalfWidthI;
            }
            if (shouldBringClose) {
                // Only rows from halfN-visibilityRadius up to visibilityRadius (exclusive) are
                // examined; tiles outside the band keep their previous state and sort key.
                for (int wrappedJ = halfN - visibilityRadius; wrappedJ < visibilityRadius; ++wrappedJ) {
                    AnimatedNode node = r[wrappedJ];
                    if (node == null) {
                        continue;
                    }
                    // Distance to the row's near edge; unlike the column distance it is not
                    // clamped, so it can reach -0.5.
                    double d = rawWrappedJ - (0.5D + wrappedJ);
                    if (d < 0) {
                        d = -d;
                    }
                    d = d - 0.5D;
                    if (d < splatHeightJ) {
                        // Squared distance in grid units as sort key, e.g. delta 3 and d 4 give
                        // 25.
                        double splatDist = delta * delta + d * d;
                        node.setSortKey(splatDist);
                        result.add(node);
                    } else {
                        // Hidden tiles get the largest key so any sort puts them after visible
                        // ones.
                        node.setState(Visibility.HIDDEN);
                        node.setSortKey(Double.MAX_VALUE);
                    }
                }
            } else {
                for (AnimatedNode node : r) {
                    if (node == null) {
                        continue;
                    }

                    node.setSortKey(Double.MAX_VALUE);
                    node.setState(Visibility.HIDDEN);
                }
            }
        }

        // True only after every column was processed under a current revision.
        return true;
    }

    @Override
    protected boolean isReady() {
        // Both are set together by attach; clearTarget makes this false again.
        return (tileMap != null) && (dimensions != null);
    }

    @Override
    protected Layer getTarget() {
        return tileMap;
    }

    @Override
    protected ImageSource getCuller() {
        return dimensions;
    }
}
