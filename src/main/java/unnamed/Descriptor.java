package unnamed;

/** Describes a column binding of a tree table. */
public class Descriptor {
}
