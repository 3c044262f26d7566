package unnamed;

/** Option keys of a candidate's input. */
public enum InputProps implements ItemType {
    UHD_SOURCE,
    INFILENAME
}
