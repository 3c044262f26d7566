package unnamed;

/** Phase of the surface detection. */
public enum Phase {
    DETECT, PROPAG, TEXTURING
}
