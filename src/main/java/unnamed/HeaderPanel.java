package unnamed;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The banner at the top of the licence and export windows: the program's name, with its version unless told not to. */
public class HeaderPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public HeaderPanel() {
		this(true);
	}

	public HeaderPanel(boolean showVersion) {
		super(new FlowLayout(FlowLayout.LEFT));
		add(new JLabel(BuildInfo.appName + (showVersion ? " " + BuildInfo.getVersion() : "")));
	}
}
