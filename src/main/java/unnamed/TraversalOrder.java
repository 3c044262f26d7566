package unnamed;

/** Order in which the nodes of a point-cloud tree are visited. */
public enum TraversalOrder {
    DEPTH_FIRST, LEVEL_BY_LEVEL,
    /** The tree's own order (level by level). */
    DEFAULT
}
