package unnamed;

/** Kinds of scans a candidate holds. */
public enum ScanType {
    UHD,
    /** A PTX scan with RGB colour (and grey intensity). */
    PTXRGBBW;

    /** The type's description, shown as the tooltip of its icon. */
    public String getDescription() {
        return Messages2.get(name());
    }

    /** The name of the type's icon: the type's name in lower case. */
    public String getIconName() {
        return name().toLowerCase();
    }
}
