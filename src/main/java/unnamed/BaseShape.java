package unnamed;

/** Base of the shapes, ordered by their {@code order}. */
public abstract class BaseShape {

  protected int order;
}
