package unnamed;

/** Whether a control may be used. */
public enum Access {
    ENABLED
}
