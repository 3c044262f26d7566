package unnamed;

/** An option key of a connection between a record and its candidate or delegate. */
public interface Connector extends ItemType {
}
