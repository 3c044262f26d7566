package unnamed;

/** What a pick hit: a point of a point cloud, an octree context, an item, or a panorama. */
public enum PickType {
	PIXEL_SELECT, OCTREE_CONTEXT, ITEM, PANORAMIC
}
