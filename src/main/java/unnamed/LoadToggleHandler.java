package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/** Shows a configuration panel's record buttons while its load box is checked, and hides them otherwise. */
class LoadToggleHandler implements ActionListener {
	final ConfigPanel owner;
	private final JPanel buttonRow;

	LoadToggleHandler(ConfigPanel owner, JPanel buttonRow) {
		this.owner = owner;
		this.buttonRow = buttonRow;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.loadBox.isSelected())
			owner.formPanel.add(buttonRow);
		else
			owner.formPanel.remove(buttonRow);
		owner.formPanel.revalidate();
		owner.formPanel.repaint();
	}
}
