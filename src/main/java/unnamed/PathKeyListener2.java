package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the path typed into a file path panel anew on each key released. */
class PathKeyListener2 extends KeyAdapter {

	final FilePathPanel owner;

	PathKeyListener2(FilePathPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.updateValue();
	}
}
