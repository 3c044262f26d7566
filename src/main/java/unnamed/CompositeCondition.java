package unnamed;

/** A filter condition that a node matches or not. */
public abstract class CompositeCondition {
    public abstract boolean matches(Object node);
}
