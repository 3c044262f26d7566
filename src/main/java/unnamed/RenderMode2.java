package unnamed;

/** Ways of scoring octree nodes for level-of-detail rendering. */
public enum RenderMode2 {
    BOUNDING_BOX_INTERSECTS_FRUSTUM,
    INTERSECTS_FRUSTUM_ADAPTIVE,
    PROJECT_BB,
    PROJECT_BB_BERNARD,
    EINSTEIN,
    BOUNDING_SPHERE_INTERSECTS_FRUSTUM,
    HYBRID,
    CLOSE_TO_PIXEL,
    LEGACY,
    /** Rendering a scan. */
    SCAN,
    /** Rendering the UHD images of a panorama, or both the scan and the UHD images. */
    UHD,
    SCANUHD,
    /** The mode of a plain update pass. */
    DEFAULT
}
