package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Lays the scene browser's view out again when the divider between its view and its side panel moves. */
public class SplitDividerHandler implements PropertyChangeListener {

	private final SceneBrowserDialog dialog;

	public SplitDividerHandler(SceneBrowserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		dialog.validate();
	}
}
