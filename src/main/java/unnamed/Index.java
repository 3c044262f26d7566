package unnamed;

/** A spatial index that keeps its points in a point-cloud tree. */
public abstract class Index extends SpatialIndexBase {

	/** The tree of the indexed points. */
	public Geometry3 getTree() {
		return getLegacyTree();
	}
}
