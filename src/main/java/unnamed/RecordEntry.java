package unnamed;

/** One fixed-size record read from a buffer. */
interface RecordEntry {
}
