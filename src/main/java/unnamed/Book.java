package unnamed;

/** An object of the model that the forms edit: an item, a group or a view. */
public interface Book {
}
