package unnamed;

import javax.swing.JButton;
import javax.swing.JFrame;

/** The schedule editor that a configuration panel opens for its schedule: a ScheduleFrame with the entry it has open. */
class EditDialog extends ScheduleFrame {
	private static final long serialVersionUID = 1L;

	private final JFrame parentPanel;
	/** The schedule open in the editor. */
	Item2 currentEntry;

	EditDialog(JFrame parentPanel, String title, AppContext2 context, Item2 schedule) {
		super(title, context, schedule);
		this.parentPanel = parentPanel;
		this.currentEntry = schedule;
	}

	/** The footer's buttons, and one that shows the item of the schedule's related element in the view. */
	@Override
	protected void addFooterButtons() {
		super.addFooterButtons();
		JButton openButton = new JButton("Open");
		openButton.addActionListener(new OpenItemListener(this));
		this.buttonPanel.add(openButton);
	}

	/** The panel that opened {@code dialog}. */
	static JFrame getParentPanel(EditDialog dialog) {
		return dialog.parentPanel;
	}
}
