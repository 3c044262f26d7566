/*
 * Abstract base that implements every listener callback as a no-op, so a subclass overrides only
 * the events it handles.
 */
package unnamed;

/**
 * Convenience adapter that ignores all event types.
 */
public abstract class PanelEventAdapter implements PanelEventListener {
  @Override
  public void onOpen(PanelEvent stateChange) {
  }

  @Override
  public void onClose(PanelEvent stateChange) {
  }

  @Override
  public void onShow(PanelEvent stateChange) {
  }

  @Override
  public void onHide(PanelEvent stateChange) {
  }

  @Override
  public void onResize(PanelEvent stateChange) {
  }

  @Override
  public void onFocus(PanelEvent stateChange) {
  }

  @Override
  public void onBlur(PanelEvent stateChange) {
  }

}
