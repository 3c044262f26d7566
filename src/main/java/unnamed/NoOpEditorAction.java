package unnamed;

import javax.swing.JFrame;

/** The action of an entry or trajectory editor's help button (see {@link NoOpKbAction}). */
class NoOpEditorAction extends NoOpKbAction {
	private static final long serialVersionUID = 1L;

	NoOpEditorAction(JFrame owner, String name) {
		super(owner, name);
	}
}
