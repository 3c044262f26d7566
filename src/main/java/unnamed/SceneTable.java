package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** The table of the scenes of a project, shown by the scene browser. */
public class SceneTable extends JTable {

	private static final long serialVersionUID = 1L;

	/** Shows the rows of {@code model}. */
	public void bind(TableModel model) {
		setModel(model);
	}
}
