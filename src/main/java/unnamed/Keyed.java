package unnamed;

/** Marks a menu target that takes the menu entries of a node's context. */
public interface Keyed {
}
