package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Redraws the scene browser when the divider between its table and its view moves. */
public class MainDividerHandler implements PropertyChangeListener {

	private final SceneBrowserDialog dialog;

	public MainDividerHandler(SceneBrowserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		dialog.repaint();
	}
}
