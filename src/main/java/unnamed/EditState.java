package unnamed;

/** The editing state shared by the views: whether something is highlighted, and the drag mode. */
public final class EditState {
    private static final EditState INSTANCE = new EditState();

    public boolean hasHighlight;
    public DragMode dragMode = DragMode.DEFAULT;

    private EditState() {
    }

    public static EditState getInstance() {
        return INSTANCE;
    }

    /** The item highlighted in the views, or null. */
    public DockItem target;

    /** The item an edit at {@code point} acts on: the one highlighted in the views, or null when nothing is. */
    public static DockItem resolveTarget(geometry.Point3 point) {
        return INSTANCE.hasHighlight ? INSTANCE.target : null;
    }
}
