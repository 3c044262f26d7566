package unnamed;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The property view of a session: the scene object selected in it, and the windows listing an object's properties. */
public class ObjectInspector {
	private SceneObject2 target;

	/** Makes {@code object} the selected object the properties are shown for. */
	public void select(SceneObject2 object) {
		target = object;
	}

	/** The selected object, or null. */
	public SceneObject2 getTarget() {
		return target;
	}

	/** Lists the name, title and placement of {@code item}, selected as {@code target} ({@code parent}: the window asking). */
	public void showItemProperties(Item item, SceneObject2 target, java.awt.Component parent) {
		show(parent, target, new Object[][] { { "name", item.getName() }, { "title", item.getTitle() },
				{ Book.MATRIX_KEY, IdentityTransform.format(item.getMatrix(), true, false) } });
	}

	/** Lists the name and item count of {@code group}, selected as {@code target}. */
	public void showGroupProperties(Group2 group, SceneObject2 target) {
		show(null, target, new Object[][] { { "name", group.getName() }, { "items", group.getItemCount() } });
	}

	private static void show(java.awt.Component parent, SceneObject2 target, Object[][] rows) {
		JTable table = new JTable(rows, new Object[] { "", target.getName() });
		table.setEnabled(false);
		JOptionPane.showMessageDialog(parent, new JScrollPane(table), target.getName(), JOptionPane.PLAIN_MESSAGE);
	}
}
