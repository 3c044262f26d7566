package unnamed;

/** Projection settings could not be applied. */
public class ProjectionException extends ConfigException {
    public ProjectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
