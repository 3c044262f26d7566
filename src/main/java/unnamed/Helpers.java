package unnamed;

/** State of an OpenCL helper pipeline, carried by a {@link ContextException}. */
public enum Helpers {
}
