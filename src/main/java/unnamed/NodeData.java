package unnamed;

/** The data of the root of a record file's tree; gives cursors on the tree and its heavy-data node. */
public class NodeData {

	/** A cursor on the root {@code tree}. */
	public static NodeCursor cursor(Tree tree) {
		return new NodeCursor(java.util.List.of(tree));
	}

	/** The node of {@code tree} holding its heavy data, added when the tree has none. */
	public static Tree heavyData(Tree tree) {
		for (Tree node : tree.getNodes())
			if (node.getData() instanceof HeavyDataNode)
				return node;
		return new Tree(tree, new HeavyDataNode());
	}
}
