package unnamed;

/** Finds the items that loaded items refer to. */
public interface ItemLookup {
}
