package unnamed;

/** The options of an item's path in the model: the names and the types of the groups along it. */
public enum PathProperty implements ImportOption {
    PATH_NAME, PATH_TYPE
}
