package unnamed;

import javax.swing.JFrame;

/** Shows a {@link TransformPanel} for the default block in a frame of its own. */
class MainRunner implements Runnable {

	@Override
	public void run() {
		final JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(new TransformPanel(frame, null, false));
		frame.pack();
		frame.setVisible(true);
	}
}
