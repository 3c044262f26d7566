package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Makes a path typed into the path chooser's field a custom path. */
class PathKeyHandler extends KeyAdapter {

	final ColorPathChooserPanel owner;

	PathKeyHandler(ColorPathChooserPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (!owner.customButton.isSelected())
			owner.customButton.setSelected(true);
	}
}
