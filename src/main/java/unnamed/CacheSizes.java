package unnamed;

/**
 * The sizes of the primary and secondary caches; until set, the render settings' limits. An instance is a tiled map
 * layer: the tiles of its candidate's map by column and row.
 */
public class CacheSizes extends Layer {

    private AnimatedNode[][] tileGrid;
    private boolean cullingEnabled = true;

    /** The tiled map layer of {@code candidate} in {@code context}, whose shown tiles {@code updater} chooses: a sphere patch per tile. */
    public CacheSizes(Candidate2 candidate, Component2 context, AbstractVisibilityUpdater updater) {
        super(candidate, context, updater);
        int rows = getDimensions().getRowCount();
        tileGrid = new AnimatedNode[getDimensions().getColumnCount()][rows];
        for (int column = 0; column < tileGrid.length; column++)
            for (int row = 0; row < rows; row++) {
                tileGrid[column][row] = ArcShape.create(this, row, column, rows, RADIUS, CacheKind.COLOR);
                root.addChild(tileGrid[column][row].transform);
            }
    }

    /** The map whose tiles the layer shows. */
    public MapDimensions getDimensions() {
        return candidate.getMapDimensions();
    }

    /** The tiles by column and row, or null before they are set. */
    public AnimatedNode[][] getTileGrid() {
        return tileGrid;
    }

    /** Whether only the tiles about the view direction are shown. */
    public boolean isCullingEnabled() {
        return cullingEnabled;
    }

    private static final int[] sizes = {0, 0};

    public static int get(boolean secondary) {
        int size = sizes[secondary ? 1 : 0];
        if (size > 0) return size;
        return secondary ? RenderSettings2.getSecondaryLimit() : RenderSettings2.getPrimaryLimit();
    }

    public static void set(boolean secondary, int size) {
        sizes[secondary ? 1 : 0] = size;
    }

    public static int getSize(boolean secondary) {
        return get(secondary);
    }

    public static void setSize(boolean secondary, int size) {
        set(secondary, size);
    }
}
