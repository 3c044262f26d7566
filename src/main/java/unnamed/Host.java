package unnamed;

import java.util.List;

/** The owner of a node's context menu: its context, the actions it runs on nodes, and its view of the node. */
public interface Host {

	/** The actions the owner runs on nodes. */
	interface Actions {
		void applyTo(List<Node4> nodes);

		void applyToNode(Node4 node);
	}

	/** The context the owner's menu script is looked up in. */
	Object getContext();

	Actions getActions();

	/** Shows {@code node} anew. */
	void update(Node4 node);
}
