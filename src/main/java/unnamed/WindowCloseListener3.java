package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** When the window of the grouping tools' panels closes, their histograms stop updating. */
class WindowCloseListener3 extends WindowAdapter {
	final GroupingController owner;

	WindowCloseListener3(GroupingController owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		windowClosed(e);
	}

	@Override
	public void windowClosed(WindowEvent e) {
		if (GroupingController.primaryPanel != null)
			GroupingController.primaryPanel.setHistogramEnabled(false);
		if (GroupingController.secondaryPanel != null)
			GroupingController.secondaryPanel.setHistoBalance(false);
	}
}
