package unnamed;

/** A record of an item (e.g. a recorded path) that offers its actions in a context menu. */
public interface ItemRecord extends ContextMenuProvider {
}
