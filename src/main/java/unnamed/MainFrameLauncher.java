/*
 * Runnable that creates a ColumnExportFrame, centres it on screen and shows it.
 */
package unnamed;

import javax.swing.JFrame;

class MainFrameLauncher implements Runnable {
	@Override
	public void run() {
		final JFrame frame = new ColumnExportFrame();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
