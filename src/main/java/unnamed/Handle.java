package unnamed;

/** A draggable handle of a 3D object, whose values settings can read. */
public abstract class Handle {
}
