package unnamed;

/** Whether a filter compares texts ignoring case or matching it. */
public enum FilterMode {
    IGNORE_CASE, MATCH_CASE
}
