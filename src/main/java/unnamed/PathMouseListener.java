package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the path label of a check report opens the checked folder. */
class PathMouseListener extends MouseAdapter {

	final ReportFrame owner;
	private final CheckUtils check;

	PathMouseListener(ReportFrame owner, CheckUtils check) {
		this.owner = owner;
		this.check = check;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		Scripts.openPath(check.getPath());
	}
}
