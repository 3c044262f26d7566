package unnamed;

import javax.swing.JPanel;

/** Base of the button bars of a host's window: their buttons are square, of the bar's height; {@link #initControls()} builds them. */
public abstract class BasePanel2 extends JPanel {

	private static final long serialVersionUID = 1L;
	private static String currentKey;

	private final AppHost host;
	private final int buttonSize;

	protected BasePanel2(AppHost host, int height) {
		this.host = host;
		this.buttonSize = height;
	}

	/** Guard value (safe: null). */
	public static String getCurrentKey() {
		return currentKey;
	}

	/** Sets the guard value. */
	protected static void setCurrentKey(String key) {
		currentKey = key;
	}

	/** The font of the bar's button texts. */
	protected java.awt.Font buttonFont = javax.swing.UIManager.getFont("Button.font");

	/** The split pane of the bar's window (the first one in it), or null. */
	public javax.swing.JSplitPane getSplitPane() {
		java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(this);
		return window == null ? null : findSplitPane(window);
	}

	private static javax.swing.JSplitPane findSplitPane(java.awt.Container container) {
		for (java.awt.Component c : container.getComponents()) {
			if (c instanceof javax.swing.JSplitPane)
				return (javax.swing.JSplitPane) c;
			if (c instanceof java.awt.Container) {
				javax.swing.JSplitPane found = findSplitPane((java.awt.Container) c);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Enables {@code button} when {@code enabled} and the host is not {@code locked}. */
	protected void updateButton(javax.swing.AbstractButton button, boolean locked, boolean enabled) {
		button.setEnabled(enabled && !locked);
	}

	public AppHost getHost() {
		return host;
	}

	/** The size of the bar's square buttons: its height. */
	public int getButtonSize() {
		return buttonSize;
	}

	/** The name given to the bar's buttons: the bar's own name. */
	public String getLabelText() {
		return getName();
	}

	/** The view modes the bar's buttons switch. */
	protected final ViewModes actions = new ViewModes();

	public ViewModes getContext() {
		return actions;
	}

	/** Shows the buttons of the bar that apply now; true when done. */
	public boolean updateVisibility() {
		revalidate();
		repaint();
		return true;
	}

	/** Draws the bar's buttons in their current state again. */
	public void refreshState() {
		repaint();
	}

	/** Builds the bar's controls; true when done. */
	public abstract boolean initControls();
}
