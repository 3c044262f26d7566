package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** The debug tab of the settings dialog: a column of tools that it brings up to date on demand. */
public class ToolsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final AppSession owner;
	private final Runnable refresher;

	/** A panel of {@code owner} laid out along {@code axis} ({@link BoxLayout}), brought up to date by {@code refresher}. */
	public ToolsPanel(AppSession owner, int axis, Runnable refresher) {
		this.owner = owner;
		this.refresher = refresher;
		setLayout(new BoxLayout(this, axis));
	}

	/** Shows the current values of the tools. */
	public void refresh() {
		refresher.run();
	}
}
