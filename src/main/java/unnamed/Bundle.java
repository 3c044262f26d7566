package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A snapshot of a tree node for tree tables: the node it holds and the bundles of the node's children; sealed when complete. */
public class Bundle {
	private NodeTransferable node;
	private List<Bundle> children = new ArrayList<>();

	public NodeTransferable getNode() {
		return node;
	}

	public List<Bundle> getChildren() {
		return children;
	}

	/** Sets the node this bundle holds. */
	public void add(NodeTransferable node) {
		this.node = node;
	}

	public void setTransferable(NodeTransferable node) {
		add(node);
	}

	public void setNode(NodeTransferable node) {
		add(node);
	}

	public void add(Bundle child) {
		children.add(child);
	}

	public void addBundle(Bundle child) {
		add(child);
	}

	public void addChild(Bundle child) {
		add(child);
	}

	/** Completes the bundle: its children can no longer change. */
	public void seal() {
		children = Collections.unmodifiableList(children);
	}

	public void finish() {
		seal();
	}

	/** True when the bundle has no child bundles. */
	public boolean isEmpty() {
		return children.isEmpty();
	}

	/** True when this bundle or one below it holds {@code other}. */
	public boolean contains(Exportable other) {
		if (node != null && node.getNode() == other)
			return true;
		for (Bundle child : children)
			if (child.contains(other))
				return true;
		return false;
	}
}
