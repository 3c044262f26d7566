package unnamed;

/** Marks the owner of a table and its model (the dialog or panel showing it). */
public interface ModelOwner {
}
