package unnamed;

/** An object that gives its properties by key. */
public interface Evaluator<T> {
    Object getProperty(String key);
}
