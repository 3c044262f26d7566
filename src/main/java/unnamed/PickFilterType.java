package unnamed;

/** Something that can be placed in the spatial scene index and picked. */
public interface PickFilterType {
}
