package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the folder check window above the others, or lets it go behind them again. */
class ModeToggleAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final MainWindow3 owner;

	ModeToggleAction(MainWindow3 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		MainWindow3.topmost = !MainWindow3.topmost;
		owner.frame.setAlwaysOnTop(MainWindow3.topmost);
		owner.modeButton.setSelected(MainWindow3.topmost);
	}
}
