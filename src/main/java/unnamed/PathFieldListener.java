/*
 * Watches the dialog's path field and, on every insert, remove or attribute change, parses the
 * text as a Path; only when the parsed form differs from the typed text is a PathUpdateTask queued
 * with invokeLater, so it runs after the current document notification finishes.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PathFieldListener implements DocumentListener {
	final ScanImportDialog owner;

	PathFieldListener(ScanImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		this.checkPath();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		this.checkPath();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		this.checkPath();
	}

	public void checkPath() {
		Path selectedPath = Paths.get(PathFieldListener.getOwner(this).inputPathField.getText(), new String[0]);
		if(!selectedPath.toString().equals(PathFieldListener.getOwner(this).inputPathField.getText())) {
			SwingUtilities.invokeLater(new PathUpdateTask(this, selectedPath));
		}

	}

	static ScanImportDialog getOwner(PathFieldListener owner) {
		return owner.owner;
	}
}
