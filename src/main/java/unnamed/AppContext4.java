package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * The main window's context (the instance last created): routes key events to registered key handlers, fires
 * application events, shows task dialogs and holds the settings and component factory.
 */
public class AppContext4 {

	private static volatile AppContext4 instance;
	private static String selectionKey = "";

	/** Passes key events to the registered handlers, the last registered first, until one consumes the event. */
	public static class KeyHandlerRegistry implements KeyEventDispatcher {
		private final List<KeyHandler> handlers = new CopyOnWriteArrayList<>();

		public void register(KeyHandler handler) {
			if (!handlers.contains(handler))
				handlers.add(handler);
		}

		public void unregister(KeyHandler handler) {
			handlers.remove(handler);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			List<KeyHandler> list = new ArrayList<>(handlers);
			for (int i = list.size() - 1; i >= 0; i--) {
				KeyHandler h = list.get(i);
				if (h.shouldHandleKey(event) && h.handleKeyEvent(event))
					return true;
			}
			return false;
		}
	}

	private final KeyHandlerRegistry keyRouter = new KeyHandlerRegistry();
	private final List<BiConsumer<EventType, Object>> listeners = new CopyOnWriteArrayList<>();
	private final PropertyStore settings = new PropertyStore();
	private ComponentFactory factory;
	private boolean alternateResources;

	public AppContext4() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyRouter);
		instance = this;
	}

	/** The current context, or null when none was created. */
	public static AppContext4 getInstance() {
		return instance;
	}

	public static AppContext4 current() {
		return instance;
	}

	/** Runs {@code action} on the current context, if there is one. */
	public static void withInstance(Consumer<AppContext4> action) {
		AppContext4 c = instance;
		if (c != null)
			action.accept(c);
	}

	/** The key handler registry of the current context, or null. */
	public static KeyHandlerRegistry getKeyHandlerRegistry() {
		AppContext4 c = instance;
		return c == null ? null : c.keyRouter;
	}

	public static String getSelectionKey() {
		return selectionKey;
	}

	public void registerHandler(KeyHandler handler) {
		keyRouter.register(handler);
	}

	public void unregisterHandler(KeyHandler handler) {
		keyRouter.unregister(handler);
	}

	public void addEventListener(BiConsumer<EventType, Object> listener) {
		listeners.add(listener);
	}

	/** Tells the event listeners that {@code type} happened to {@code source}. */
	public void fireEvent(EventType type, Object source) {
		for (BiConsumer<EventType, Object> l : listeners)
			l.accept(type, source);
	}

	/** Shows {@code dialog} on the event dispatch thread. */
	public void showDialog(ProgressDialog dialog) {
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
	}

	/** Closes {@code dialog} on the event dispatch thread. */
	public void closeDialog(ProgressDialog dialog) {
		SwingUtilities.invokeLater(dialog::dispose);
	}

	public PropertyStore getSettings() {
		return settings;
	}

	public ComponentFactory getFactory() {
		return factory;
	}

	public void setFactory(ComponentFactory factory) {
		this.factory = factory;
	}

	/** Whether the alternate (e.g. branded) resources are used. */
	public boolean usesAlternateResources() {
		return alternateResources;
	}

	public void setAlternateResources(boolean alternateResources) {
		this.alternateResources = alternateResources;
	}
}
