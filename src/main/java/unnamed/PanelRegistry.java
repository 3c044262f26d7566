package unnamed;

/** The view panels of a controller and the one that is selected. */
public class PanelRegistry {
    private Object selection;
    private final java.util.List<ViewPanel> viewPanels = new java.util.concurrent.CopyOnWriteArrayList<>();

    public ViewPanel[] getViewPanels() {
        return viewPanels.toArray(new ViewPanel[0]);
    }

    public void setSelection(Object selection) {
        this.selection = selection;
    }

    /** The selected panel, or null. */
    public Object getSelection() {
        return selection;
    }
}
