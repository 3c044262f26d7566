package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** Shows the camera panel of a camera keyframe dialog in the given panel while the check box is ticked. */
class CheckBoxListener implements ActionListener {
	private final CameraKeyframeDialog owner;
	private final JPanel panel;

	CheckBoxListener(CameraKeyframeDialog owner, JPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (((JCheckBox) e.getSource()).isSelected()) {
			panel.add(owner.cameraPanel);
		} else {
			panel.remove(owner.cameraPanel);
		}
		panel.revalidate();
		panel.repaint();
	}
}
