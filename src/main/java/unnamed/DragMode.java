package unnamed;

/** What dragging the mouse does in a view. */
public enum DragMode {
    DEFAULT
}
