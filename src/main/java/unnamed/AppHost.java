package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** The host of a project's views: owns their controller. */
public class AppHost {
	private final Controller controller;
	private final JPanel component = new JPanel();

	public AppHost(Controller controller) {
		this.controller = controller;
		controller.setHost(this);
	}

	public Controller getController() {
		return controller;
	}

	/** The key navigation settings of the host's views: steps enabled, locked, step limit, alternate limit, factor; 0: the default. */
	public boolean stepsEnabled, stepsLocked;
	public int stepLimit, altLimit;
	public float factor;

	private static Counter[] counters;

	/** Guard value (safe: null). */
	public static Counter[] getCounters() {
		return counters;
	}

	/** The frame holding the host's panel, or null. */
	public CommandFrame getCommandFrame() {
		return (CommandFrame) SwingUtilities.getAncestorOfClass(CommandFrame.class, component);
	}

	private boolean restricted;
	private boolean advancedMode;
	private boolean locked;
	private int createMode;
	private String createValue;

	/** Whether the user may only look: the bars leave out their editing buttons. */
	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	/** Whether the advanced creation modes are offered. */
	public boolean isAdvancedMode() {
		return advancedMode;
	}

	/** Whether the creation mode is locked to the default one. */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** The item selected in the host's views, or null. */
	public Item getSelectedItem() {
		return AppContext3.getSelectedItem();
	}

	/** Makes the next click create items of kind {@code code} (with {@code value}); false when that mode is set already. */
	public boolean setCreateMode(int code, String value) {
		if (code == createMode && java.util.Objects.equals(value, createValue))
			return false;
		createMode = code;
		createValue = value;
		postEvent(EventType.SET_ITEM_CREATE_MODE_CLASS, this);
		return true;
	}

	/** Tells the listeners of the main window's context, later on the event thread, that {@code type} happened. */
	public void postEvent(EventType type, Object source) {
		AppContext4.withInstance(c -> c.post(type, source));
	}

	private EventDispatcher eventDispatcher;

	/** The project table of the host, made on first use over the project's tree. */
	public EventDispatcher getEventDispatcher() {
		if (eventDispatcher == null)
			eventDispatcher = new EventDispatcher(AppContext3.getInstance().getTreeModel(), new String[] { "name" });
		return eventDispatcher;
	}

	/** The filter definitions of the host's project table (see {@link FilterPanel3}). */
	public String[] getModel() {
		return controller.getFilterModel();
	}

	/** Shows {@code dialog} over the window of the host's panel. */
	public void show(ButtonDialog dialog) {
		dialog.show(SwingUtilities.getWindowAncestor(component));
	}

	/** The window holding the host's panel, or null while it is in none. */
	public java.awt.Window getOwnerWindow() {
		return SwingUtilities.getWindowAncestor(component);
	}

	/** The frame holding the host's panel, or null while it is in none. */
	public javax.swing.JFrame getOwnerFrame() {
		java.awt.Window window = getOwnerWindow();
		return window instanceof javax.swing.JFrame ? (javax.swing.JFrame) window : null;
	}

	/** The session of the host's controller. */
	public Session getSettings() {
		return controller.getSettings().getPreferences();
	}

	/** The docking area of the host's views: the host itself (see {@link #reload()}). */
	public AppHost getDocking() {
		return this;
	}

	/** The view of the host's panel: the host itself (see {@link #update()}). */
	public AppHost getView() {
		return this;
	}

	/** Lays the host's panel out anew, with the current look and texts. */
	public void reload() {
		SwingUtilities.updateComponentTreeUI(component);
	}

	/** Shows the controller's views anew. */
	public void update() {
		controller.refresh();
	}

	/** The selected document panel of the controller, or null. */
	public DockPanel getActivePanel() {
		Object selection = controller.getPanelRegistry().getSelection();
		return selection instanceof DockPanel ? (DockPanel) selection : null;
	}

	/** The panel that shows the host's views. */
	public JComponent getComponent() {
		return component;
	}

	/** {@code path} as an absolute path without redundant parts. */
	public static java.nio.file.Path normalizePath(java.nio.file.Path path) {
		return path.toAbsolutePath().normalize();
	}

	/** Guard flags (an obfuscation flag): a plain static store, null unless set. */
	private static int[] flags;

	public static int[] flags() {
		return flags;
	}

	private int viewMode;

	/** The layout of the host's window: its size, state and place (saved with the settings). */
	public int layoutWidth, layoutHeight, layoutState, layoutX, layoutY;

	/** The frame of the host's views. */
	public javax.swing.JFrame getFrame() {
		return getOwnerFrame();
	}

	/** The controller of the host. */
	public Controller getContext() {
		return controller;
	}

	/** The view mode of the host (16, 32, 48: compact, normal, expert). */
	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int mode) {
		this.viewMode = mode;
	}

	/** Lays out the host's views anew. */
	public void rebuildLayout() {
		component.revalidate();
	}

	/** Draws the host's views anew. */
	public void refreshView() {
		component.repaint();
	}

	/** Shows the host's views in the current look and feel. */
	public void applyLookAndFeel() {
		javax.swing.SwingUtilities.updateComponentTreeUI(component);
	}

	/** Reads the settings of the host's session anew. */
	public void reloadConfiguration() {
		getSettings().reloadSettings();
	}
}
