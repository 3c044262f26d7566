package unnamed;

import java.util.List;
import java.util.function.Consumer;

/** A position in a record file's tree: a list of sibling nodes (tree nodes or record-file nodes), changed in place. */
public class NodeCursor {

	private final List<?> nodes;

	public NodeCursor(List<?> nodes) {
		this.nodes = nodes;
	}

	/** A cursor on the children of the first node. */
	public NodeCursor children() {
		Object first = nodes.get(0);
		return new NodeCursor(first instanceof Tree ? ((Tree) first).getNodes() : ((Node4) first).getChildren());
	}

	/** Gives each tree node of the cursor to {@code action}. */
	public void forEachNode(Consumer<Tree> action) {
		for (Object node : nodes)
			if (node instanceof Tree)
				action.accept((Tree) node);
	}

	/** Removes the nodes of {@code kind}. */
	public void removeKind(Kind kind) {
		nodes.removeIf(node -> Tree.kindOf(node) == kind);
	}
}
