package unnamed;

import javax.swing.JPanel;

/** The panel of a configuration panel's extended controls (shown by its toggle box). */
class ContentPane extends JPanel {
	private static final long serialVersionUID = 1L;

	final ConfigPanel owner;

	ContentPane(ConfigPanel owner) {
		this.owner = owner;
	}
}
