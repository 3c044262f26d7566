package unnamed;

/** Which candidates a folder scan keeps: scans only, UHD scans only, or both. */
public enum ScanMode {
	SCAN_ONLY,
	UHD_ONLY,
	BOTH
}
