/*
 * Shows or hides a CameraKeyframeDialog's cameraPanel inside the given panel, according to the
 * state of the JCheckBox that fired the action. It then re-lays out and repaints that panel and
 * its parent. The layout constraint used when adding comes from read(), which XOR-decodes a char
 * sequence once at class load.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class ToggleVisibilityListener implements ActionListener
{
	final CameraKeyframeDialog owner;
	private final JPanel panel;

	ToggleVisibilityListener(CameraKeyframeDialog frame, JPanel panel)
	{
		owner = frame;
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		int[] flags = CameraKeyframeDialog.getFlags();

		JCheckBox checkBox = (JCheckBox)actionEvent.getSource();
		boolean selected = checkBox.isSelected();

		if (!selected)
		{
			panel.remove(owner.cameraPanel);
			// Container.add first detaches a component from its current parent, so when getFlags()
			// is non-null, unchecking removes the camera panel and puts it straight back.
			if (flags != null) panel.add(owner.cameraPanel, constraint);
		}else {
			panel.add(owner.cameraPanel, constraint);
		}

		panel.validate();
		panel.repaint(50);
		panel.getParent().validate();
		panel.getParent().repaint(50);
	}

	private static final String constraint = read();

	private static String read()
	{
		char[] chars = "".toCharArray();
		int index = 0;

		// Unlike the other decoders, this one guards the loop, so an empty sequence yields an
		// empty constraint instead of reading chars[0].
		if (chars.length > 0) do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 71;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 38;
					break;
				case 4:
					mask = 107;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 3;
					break;
			}
			chars[index] = (char) (chars[index] ^ (34 ^ mask));
			index++;
		} while (index < chars.length);

		return new String(chars).intern();
	}
}
