package unnamed;

/**
 * Holder for a context object; the object itself is ignored.
 */
public class ContextHolder {

    public ContextHolder(Object data) {
    }

}
