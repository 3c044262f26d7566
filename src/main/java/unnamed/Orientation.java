package unnamed;

/** The projection of a view: perspective or orthographic. */
public enum Orientation {
    PERSPECTIVE,
    ORTHOGRAPHIC
}
