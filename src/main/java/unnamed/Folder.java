package unnamed;

/** A folder of items in the model tree. */
public class Folder {
}
