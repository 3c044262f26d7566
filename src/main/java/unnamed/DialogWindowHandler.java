package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the scene browser the way its close action does when its window is closed. */
public class DialogWindowHandler extends WindowAdapter {

	private final SceneBrowserDialog dialog;

	public DialogWindowHandler(SceneBrowserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.closeDialog();
	}
}
