package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Updates the step of a step control's spinner from the caret position after each key typed in its field. */
public class StepKeyListener extends KeyAdapter {

	private final StepControlPanel panel;

	public StepKeyListener(StepControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		panel.updateStepSize();
	}
}
