package unnamed;

/** Status of a detection phase. */
public enum ScanStatus {
    PENDING, ONGOING, DONE_SUCCESS, DONE_FAIL, ABORT
}
