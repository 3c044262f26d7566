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

	/** Shows {@code dialog} over the window of the host's panel. */
	public void show(ButtonDialog dialog) {
		dialog.show(SwingUtilities.getWindowAncestor(component));
	}

	/** The window holding the host's panel, or null while it is in none. */
	public java.awt.Window getOwnerWindow() {
		return SwingUtilities.getWindowAncestor(component);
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
}
