package unnamed;

/** Owner of a list rendered by ItemCellRenderer. */
public interface ListOwner {
}
