package unnamed;

import java.util.Arrays;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/** The model of a tree table: the rows of a {@link Bundle} snapshot as {@link ObjectTreeNode}s, with named columns. */
public class TreeTableModel2 extends DefaultTreeTableModel {
	private final String[] columnNames;

	public TreeTableModel2(Bundle root, String[] columnNames) {
		super(null, Arrays.asList((Object[]) columnNames));
		this.columnNames = columnNames;
		setRoot(root, null);
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public ObjectTreeNode getRoot() {
		return (ObjectTreeNode) super.getRoot();
	}

	/** Shows {@code root}: its bundles that match {@code condition} or hold a bundle that does (all when null). */
	public void setRoot(Bundle root, CompositeCondition condition) {
		ObjectTreeNode node = new ObjectTreeNode(root != null ? root.getNode() : null, columnNames);
		if (root != null)
			for (Bundle child : root.getChildren())
				addMatching(node, child, condition);
		setRoot(node);
	}

	/** The node below {@code from} (the root when null) whose record holds {@code content}, or null. */
	public ObjectTreeNode findNode(Object content, ObjectTreeNode from) {
		ObjectTreeNode node = from != null ? from : getRoot();
		if (node == null)
			return null;
		if (node.getRecord() != null && node.getRecord().getNode() == content)
			return node;
		for (int i = 0; i < node.getChildCount(); i++) {
			ObjectTreeNode found = findNode(content, (ObjectTreeNode) node.getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private boolean addMatching(ObjectTreeNode parent, Bundle bundle, CompositeCondition condition) {
		ObjectTreeNode node = new ObjectTreeNode(bundle.getNode(), columnNames);
		boolean keep = condition == null || (bundle.getNode() != null && bundle.getNode().matches(condition));
		for (Bundle child : bundle.getChildren())
			keep |= addMatching(node, child, condition);
		if (keep)
			parent.add(node);
		return keep;
	}

}
