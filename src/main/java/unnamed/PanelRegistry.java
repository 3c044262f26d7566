package unnamed;

/** The view panels of a controller and the one that is selected. */
public class PanelRegistry {
    private Object selection;
    private final java.util.List<ViewPanel> viewPanels = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Adds the POV dock panel {@code panel} to the controller's view panels. */
    public void addViewPanel(ViewPanel panel) {
        viewPanels.add(panel);
    }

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
