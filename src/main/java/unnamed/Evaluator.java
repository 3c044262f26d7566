package unnamed;

/** An object that gives its properties by key. */
public interface Evaluator<T> {
    Object getProperty(String key);

    /** The value that {@code key} names, given the arguments. */
    Object evaluate(String key, String... args);
}
