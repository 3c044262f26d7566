/*
 * Frame for a MainWindow3 that, when shown, refreshes the window's toolbar, registers it with
 * AppContext3 and raises it; when hidden, or shown while getSessionIds returns null, it saves its
 * size, detaches and unregisters.
 */
package unnamed;

import java.awt.HeadlessException;

import javax.swing.JFrame;

class MainWindowFrame extends JFrame {
	final MainWindow3 window;
	
	private static final long serialVersionUID = 1L;

	MainWindowFrame(MainWindow3 window) throws HeadlessException {
		super();
		this.window = window;
	}

	@Override
	public void setVisible(boolean b) {
		int[] sessionIds = MainWindow3.getSessionIds();
		super.setVisible(b);

		if (b) {
			this.window.refreshToolBar();
			AppContext3.getInstance().register(this.window);
			this.window.frame.toFront();
			if (sessionIds != null)
				return;
		}

		MainWindow3.windowSize = this.getSize();
		this.window.frame = null;
		AppContext3.getInstance().unregister(this.window);
	}
}
