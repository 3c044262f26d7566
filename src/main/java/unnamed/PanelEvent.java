package unnamed;

/**
 * Bundles the data for panel events.
 */
public class PanelEvent {
  private PropertyStore panel = null;

  public PanelEvent(PropertyStore panel) {
    this.panel = panel;
  }

  public PropertyStore getPanel() {
    return panel;
  }
}
