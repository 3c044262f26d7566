package unnamed;

/** The textures a panorama tile shows: colour, depth, and the mask and patch layers at the Z size. */
public enum TextureIndex {
	TEXT_INDEX_COLOR,
	TEXT_INDEX_DEPTH,
	TEXT_INDEX_MASK_Z,
	TEXT_INDEX_PATCH_COLOR_Z,
	TEXT_INDEX_PATCH_DEPTH_Z
}
