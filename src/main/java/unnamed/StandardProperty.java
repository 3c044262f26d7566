package unnamed;

/** The options every item has: its name. */
public enum StandardProperty implements ImportOption {
    NAME
}
