package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/** Checks the fields of a scan import dialog as the focus leaves them: the run button follows what they hold. */
class PathVerifier extends InputVerifier {

	final ScanImportDialog owner;

	PathVerifier(ScanImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean verify(JComponent input) {
		owner.updateRunEnabled();
		return true;
	}
}
