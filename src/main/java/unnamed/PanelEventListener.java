/*
 * Callback contract for seven panel events, each receiving a PanelEvent; extending EventListener
 * lets instances be stored where EventListener is expected.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listener for panel events.
 */
public interface PanelEventListener extends EventListener {
  void onOpen(PanelEvent stateChange);

  void onClose(PanelEvent stateChange);

  void onShow(PanelEvent stateChange);

  void onHide(PanelEvent stateChange);

  void onResize(PanelEvent stateChange);

  void onFocus(PanelEvent stateChange);

  void onBlur(PanelEvent stateChange);
}
