package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Responds to toggling of a check-box by adding the editor's detail panel to it or removing it therefrom,
 * depending upon the state of the check-box. Afterwards the editor and its two enclosing containers are
 * validated and repainted.
 */
class CheckBoxToggleListener implements ActionListener {

	final PlacementEditor panel;

	private static final String layoutKey;

	CheckBoxToggleListener(final PlacementEditor panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final int[] checkdev = CameraKeyframeDialog.getFlags();
		final JCheckBox source = (JCheckBox) e.getSource();
		if (!source.isSelected()) {
			this.panel.remove(this.panel.detailPanel);
			if (checkdev != null) {
				this.panel.add(this.panel.detailPanel, layoutKey);
			}
		} else {
			this.panel.add(this.panel.detailPanel, layoutKey);
		}
		this.panel.validate();
		this.panel.repaint(50);
		this.panel.getParent().validate();
		this.panel.getParent().repaint(50);
		this.panel.getParent().getParent().validate();
		this.panel.getParent().getParent().repaint(50);
	}

	static {
		final char[] chars = "".toCharArray();
		int __ci = 0;
		while (__ci < chars.length) {
			int char_mask;
			switch (__ci % 7) {
			case 0:
				char_mask = 10;
				break;
			case 1:
				char_mask = 6;
				break;
			case 2:
				char_mask = 76;
				break;
			case 3:
				char_mask = 94;
				break;
			case 4:
				char_mask = 70;
				break;
			case 5:
				char_mask = 37;
				break;
			default:
				char_mask = 42;
				break;
			}

			chars[__ci] = (char) (chars[__ci] ^ (56 ^ char_mask));
			__ci++;
		}

		layoutKey = new String(chars).intern();
	}
}
