package unnamed;

/** The quality of a location record. */
public enum Quality {
    LOC_QUALITY_NONE
}
