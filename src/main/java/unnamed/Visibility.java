package unnamed;

/** Visibility of a scene node, or of a volume against a view frustum. */
public enum Visibility {
    HIDDEN,
    INCLUDED,
    PARTIAL,
    EXCLUDED,
    UNKNOWN,
    SHOWN,
    DEBUG
}
