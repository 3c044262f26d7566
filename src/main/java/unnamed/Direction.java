package unnamed;

/** How a record file's tree is searched: the direct children of a node only, or all its descendants depth first. */
public enum Direction {
	CHILD_DIRECT, DFS
}
