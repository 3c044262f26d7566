package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Opens the details of a tracked file on a double click on its row; or passes a path editor's clicks on to it. */
class TableMouseHandler extends MouseAdapter {

	final FileManager owner;
	private final ObjectEditorFrame editor;

	TableMouseHandler(FileManager owner) {
		this.owner = owner;
		this.editor = null;
	}

	/** Passes the clicks on a path editor's table on to the editor. */
	TableMouseHandler(ObjectEditorFrame editor) {
		this.owner = null;
		this.editor = editor;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (editor != null) {
			editor.mouseClicked(e);
			return;
		}
		if (e.getClickCount() != 2)
			return;
		int row = owner.table.rowAtPoint(e.getPoint());
		if (row >= 0)
			owner.showDetails(owner.getViewFile(row));
	}
}
