package unnamed;

/** Categories of lookup keys. */
public enum Category2 {
}
