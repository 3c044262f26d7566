package unnamed;

import java.awt.Window;

import javax.swing.JOptionPane;

/** Dialogs that confirm an action before it is done. */
public class ConfirmDialogs {

	/**
	 * Switches the patch manager to {@code mode}; with {@code confirm} only after the user accepts it in an OK/Cancel
	 * dialog over {@code owner}.
	 */
	public static void openPatchDialog(Window owner, PatchMode mode, boolean confirm) {
		if (confirm && JOptionPane.showConfirmDialog(owner, mode.name(), mode.name(),
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		PatchManager.getInstance().setMode(mode);
	}
}
