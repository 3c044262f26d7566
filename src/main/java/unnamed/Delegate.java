package unnamed;

/** The object a grouping controller hands its work on to. */
public interface Delegate {
}
