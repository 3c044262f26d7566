package unnamed;

/** Lifecycle state of a controller. */
public enum ComponentState {
    INITIALIZED;

    public boolean is(ComponentState state) {
        return this == state;
    }
}
