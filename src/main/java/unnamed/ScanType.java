package unnamed;

/** Kinds of scans a candidate holds. */
public enum ScanType {
    UHD,
    /** A PTX scan with RGB colour (and grey intensity). */
    PTXRGBBW,
    /** An E57 scan with RGB colour (and grey intensity). */
    E57RGBBW,
    /** A panorama image of ordinary size. */
    PANO,
    /** A virtual scan: an image placed by hand. */
    VIRTUAL,
    /** The image of a point of interest. */
    POI;

    /** The type's description, shown as the tooltip of its icon. */
    public String getDescription() {
        return Messages2.get(name());
    }

    /** The name of the type's icon: the type's name in lower case. */
    public String getIconName() {
        return name().toLowerCase();
    }
}
