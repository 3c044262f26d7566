package unnamed;

/** A joint connecting shapes of the scene. */
public interface Joint {
}
