package unnamed;

/** The view panels of a controller and the one that is selected. */
public class PanelRegistry {
    private Object selection;

    public void setSelection(Object selection) {
        this.selection = selection;
    }

    /** The selected panel, or null. */
    public Object getSelection() {
        return selection;
    }
}
