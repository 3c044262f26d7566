package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/** The options panel of a drag mode of a button bar, shown under the mode's button while the mode is on. */
public class Panel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ViewModes context;

	public Panel(ViewModes context, String name) {
		this.context = context;
		setName(name);
	}

	public ViewModes getContext() {
		return context;
	}

	/** Places the panel under {@code button}, at its preferred size. */
	public void alignTo(Component button) {
		setBounds(button.getX(), button.getY() + button.getHeight(), getPreferredSize().width, getPreferredSize().height);
	}
}
