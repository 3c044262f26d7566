package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/** Shows a schedule editor's start and end pickers while its "active" box is checked, and hides them otherwise. */
class CheckToggleListener implements ActionListener {
	final ScheduleFrame owner;
	private final JPanel pickerPanel;

	CheckToggleListener(ScheduleFrame owner, JPanel pickerPanel) {
		this.owner = owner;
		this.pickerPanel = pickerPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.activeBox.isSelected())
			owner.actionPanel.add(pickerPanel);
		else
			owner.actionPanel.remove(pickerPanel);
		owner.actionPanel.revalidate();
		owner.actionPanel.repaint();
	}
}
