package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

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

	/** The panel that shows the host's views. */
	public JComponent getComponent() {
		return component;
	}
}
