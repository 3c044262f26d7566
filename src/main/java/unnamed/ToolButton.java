package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/** Toggle button of the annotation editor that picks a drawing tool, dropping any shape left unfinished. */
class ToolButton extends JToggleButton {
	private static final long serialVersionUID = 1L;

	ToolButton(String text, AnnotationDialog dialog, ButtonGroup group, ToolType type) {
		super(text);
		setFocusable(false);
		addActionListener(event -> {
			dialog.pruneTools(); // drops a shape left half drawn by the previous tool
			dialog.selectTool(type);
		});
	}
}
