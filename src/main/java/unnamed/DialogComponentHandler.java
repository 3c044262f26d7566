package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Restores the scene browser's settings (its last path) each time it is shown. */
public class DialogComponentHandler extends ComponentAdapter {

	private final SceneBrowserDialog dialog;

	public DialogComponentHandler(SceneBrowserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		dialog.restoreSettings();
	}
}
