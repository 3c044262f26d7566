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
}
