package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Re-reads the current directory of an {@link OpenFileChooser} each time it is shown. */
class OpenFileChooserListener extends ComponentAdapter {

	final OpenFileChooser chooser;

	OpenFileChooserListener(OpenFileChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		chooser.rescanCurrentDirectory();
	}
}
