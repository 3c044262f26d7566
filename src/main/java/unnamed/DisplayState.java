package unnamed;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

/** Display settings helpers. */
public class DisplayState {
	/** A colour chooser without the preview area. */
	public static JColorChooser createColorChooser() {
		JColorChooser chooser = new JColorChooser();
		chooser.setPreviewPanel(new JPanel());
		return chooser;
	}
}
