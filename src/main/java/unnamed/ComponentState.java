package unnamed;

/** Lifecycle state of a controller. */
public enum ComponentState {
    /** Made, with no host view yet. */
    CREATED,
    /** Shown in its host view. */
    INITIALIZED;

    public boolean is(ComponentState state) {
        return this == state;
    }
}
