package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/** Routes the application's key events to the registered key handlers. */
public class KeyDispatcher implements KeyEventDispatcher {
    private static KeyDispatcher instance;
    private final List<KeyHandler> handlers = new ArrayList<>();

    public static synchronized KeyDispatcher getInstance() {
        if (instance == null) {
            instance = new KeyDispatcher();
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(instance);
        }
        return instance;
    }

    public void addHandler(KeyHandler handler) {
        handlers.add(handler);
    }

    public void removeHandler(KeyHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        for (KeyHandler handler : new ArrayList<>(handlers)) {
            if (handler.shouldHandleKey(event) && handler.handleKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
