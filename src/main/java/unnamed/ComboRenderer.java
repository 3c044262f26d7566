package unnamed;

import javax.swing.DefaultListCellRenderer;

/** Renders the saved filters and caches of a combo box by their names (their texts). */
public class ComboRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;
}
