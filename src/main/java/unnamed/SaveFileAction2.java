package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Exports the highlighted tasks of the schedule window's session as text, one line a task. */
class SaveFileAction2 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;
	private final AppContext2 parent;

	SaveFileAction2(AppContext2 owner, String name, AppContext2 parent) {
		super(name);
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FileChooser chooser = new FileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(AppContext2.fileFilterF);
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(chooser.getSelectedFile()))) {
			for (Milestone m : owner.getController().getMilestones())
				for (Element3 t : m.getTasks())
					t.writeTo(out);
		} catch (Exception es) {
			Log.logger.error(Log.describe(es));
		}
	}
}
