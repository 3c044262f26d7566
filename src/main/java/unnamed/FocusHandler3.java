package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Registers a text field's key handler with the application while the field has the focus. */
class FocusHandler3 implements FocusListener {
    final FocusTextField owner;
    private final KeyHandler handler;

    FocusHandler3(FocusTextField owner, KeyHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void focusGained(FocusEvent e) {
        AppContext4 appCtx = AppContext4.getInstance();
        if (appCtx != null) {
            appCtx.registerHandler(handler);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        AppContext4 appCtx = AppContext4.getInstance();
        if (appCtx != null) {
            appCtx.unregisterHandler(handler);
        }
    }
}
