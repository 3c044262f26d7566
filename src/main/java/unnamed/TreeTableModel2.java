package unnamed;

/** The model of a tree table. */
public class TreeTableModel2 {
}
