/*
 * Gives no-op defaults for every event except onHide, so onHide is the only abstract method and an
 * implementation, or a lambda, must supply it.
 */
package unnamed;

/**
 * Listener with empty defaults for all events except onHide.
 */
public interface PanelEventDefaults extends PanelEventListener {
  @Override
  default void onOpen(PanelEvent stateChange) {
  }

  @Override
  default void onClose(PanelEvent stateChange) {
  }

  @Override
  default void onShow(PanelEvent stateChange) {
  }

  @Override
  default void onResize(PanelEvent stateChange) {
  }

  @Override
  default void onFocus(PanelEvent stateChange) {
  }

  @Override
  default void onBlur(PanelEvent stateChange) {
  }
}
