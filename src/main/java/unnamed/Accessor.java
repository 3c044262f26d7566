package unnamed;

/** An object that gives its values by name. */
public interface Accessor {
    Object getValue(String name);
}
