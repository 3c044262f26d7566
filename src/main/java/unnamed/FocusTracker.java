package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * The FocusTracker class tracks changes in the currently focused component. When the focus changes, the previously
 * focused {@link KeyHandler} is unregistered from the current {@link AppContext4} instance and the newly focused one
 * is registered, and the keyboard actions of the {@link Component2}s involved are reset.
 * <p>The focused component can be obtained by calling
 * <pre>{@code FocusTracker.getInstance().getFocused();}</pre></p>
 */
public class FocusTracker implements FocusListener {
    @NonNull
    private static final FocusTracker instance = new FocusTracker();

    @Nullable
    protected Component focused = null;

    @Nullable
    protected Component pending = null;

    public static @NonNull FocusTracker getInstance() {
        return instance;
    }

    /**
     * Constructor is protected, since FocusTracker is meant to be used as a singleton.
     * See {@link #getInstance()}
     */
    protected FocusTracker() { }

    /*
     * [CalledBySwing]
     */
    @Override
    public void focusGained(FocusEvent e) {
        Component2 comp = CollectionUtil.findOfType(e.getComponent(), Component2.class);
        setFocused(comp);
    }

    @Override
    public void focusLost(FocusEvent e) { }

    /** A window gained the focus: it becomes the focused component (see {@link #setFocused}). */
    public void focusGained(@NonNull Component window) {
        setFocused(window);
    }

    /** A window lost the focus: if it was the focused component, its keys are no longer routed to it. */
    public void focusLost(@NonNull Component window) {
        AppContext4 appCtx = AppContext4.getInstance();
        if (getFocused() != window) return;
        if (appCtx != null && window instanceof KeyHandler) {
            appCtx.unregisterHandler((KeyHandler) window);
        }
        focused = null;
    }

    public @Nullable Component getFocused() {
        return focused;
    }

    public @Nullable Component getPending() {
        return pending;
    }

    public void setPending(@NonNull Component component) {
        this.pending = component;
    }

    public boolean releasePending(@Nullable Component component) {
        if (pending != component) return false;
        pending = null;
        return true;
    }

    public void setFocused(@NonNull Component component) {
        if (getFocused() == component) return;
        AppContext4 appCtx = AppContext4.getInstance();
        // If the previously focused component is a KeyHandler, unregister it
        if (appCtx != null && getFocused() instanceof KeyHandler) {
            appCtx.unregisterHandler((KeyHandler) getFocused());
        }
        // If the previously focused component is a component extension, reset its keyboard actions
        if (getFocused() instanceof Component2) {
            ((Component2) getFocused()).resetKeyboardActions();
        }
        focused = component;
        // If the new focused component is a KeyHandler, register it
        if (appCtx != null && getFocused() instanceof KeyHandler) {
            appCtx.registerHandler((KeyHandler) getFocused());
        }
        // Then, if the focused component is a component extension, reset its keyboard actions
        if (getFocused() instanceof Component2) {
            ((Component2) getFocused()).resetKeyboardActions();
        }
    }

    public Component2 getFocusedKeyboardComponent() {
        return (getFocused() instanceof Component2) ? ((Component2) getFocused()) : null;
    }
}
