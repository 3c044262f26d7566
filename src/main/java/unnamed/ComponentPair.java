package unnamed;

/**
 * Holds a pair of {@link EditMode}s.
 */
record ComponentPair(EditMode origin, EditMode target) {
}
