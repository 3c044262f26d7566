package unnamed;

/** Kinds of scans a candidate holds. */
public enum ScanType {
    UHD,
    /** A PTX scan with RGB colour (and grey intensity). */
    PTXRGBBW
}
