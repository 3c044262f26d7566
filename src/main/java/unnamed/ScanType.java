package unnamed;

/** Kinds of scans a candidate holds. */
public enum ScanType {
    UHD
}
