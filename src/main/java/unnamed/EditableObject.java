package unnamed;

/** An object of the scene that can be edited through its context menu. */
public interface EditableObject extends ContextMenuProvider {
}
