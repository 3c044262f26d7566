/*
 * Represents one node of a TreeController2 tree. It wraps an Element3 (null at the root), links to
 * its parent and keeps a children list that is created on first use. addChild and addNode link a
 * parent and child in both directions. findChild and removeNode match nodes by element identity,
 * and fillSnapshot writes the subtree into nested Bundles.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;

public class TreeNode4 implements Exportable {
	private TreeController2 tree;
	public TreeController2 getTree() { return tree; }
	/**
	 * The root wraps no element, so it returns null.
	 */
	public ArrayList<EntryHolder> getItems() {
		return (this.node != null) ? this.getNode().getEntries() : null;
	}
	@Exported
	public Object lookup(String path){
		if (this.node == null) return null;
		if (this.node instanceof Evaluator) {
			Object data = ((Evaluator) this.node).evaluate(keys, path.split(""));
			return data;
		}
		return Resolver.resolve(path, this.node);
	}
	@Exported
	public Object lookupText(String path) {
		Object obj = this.lookup(path);
		// A missing value becomes an empty string, so callers always get text.
		return (obj == null)? (Object) (new String("")) : (Object) (obj.toString());
	}
	public boolean isLeaf() {
		if (this.children == null || this.children.size() <= 0) return true;
		return false;
	}
	public TreeNode4 getParent() { return this.parent; }
	public ArrayList<TreeNode4> getChildren() { return children; }
	public void setNode(Element3 node) { this.node = node; }
	public void setParent(TreeNode4 parent) { this.parent = parent; }
	public Element3 getNode() { return this.node; }
	private Element3 node = null;
	private ArrayList<TreeNode4> children = null;
	private TreeNode4 parent = null;
	public TreeNode4(TreeController2 tree) {
		this.node = null;
		this.children = null;
		this.parent = null;
		this.tree = tree;
	}
	public void fillSnapshot(Bundle path) {
		if (this.children != null) {
			for(TreeNode4 child : this.children) {
				Bundle itm = new Bundle();
				path.add(itm);
				itm.add(new NodeTransferable(child.getNode()));
				child.fillSnapshot(itm);
				// Every non-root child is assumed to wrap a non-null element. The child's subtree
				// Bundles come first, then one Bundle per child element, each holding one Bundle
				// per entry.
				for(Element3 subSection : child.getNode().getChildNodes()) { 
					Bundle subSectionChunk = new Bundle();
					itm.add(subSectionChunk);
					subSectionChunk.add(new NodeTransferable(subSection));
					for(EntryHolder entry : subSection.getEntries()) {
						Bundle entryChunk = new Bundle();
						subSectionChunk.add(entryChunk);
						entryChunk.add(new NodeTransferable(entry));
					}
				}
			}
		}
	}
	/**
		Adds a child node wrapping the given element.
	*/
	public void addNode(Element3 node) {
		TreeNode4 item = new TreeNode4(this.tree);
		item.setNode(node);
		this.addChild(item);
	}
	public void addChild(TreeNode4 child){
		if (this.children == null) this.children = new ArrayList<>();
		this.children.add(child);
		child.setParent(this);
	}
	/**
	 * Elements are compared with ==, and direct children are checked before any deeper search.
	 * With root→A→B, root.findChild(B) returns A.
	 */
	public TreeNode4 findChild(Element3 targ) {
		if (this.children == null) return null;
		for(TreeNode4 cc : this.children)
			if (cc.getNode() == targ) return cc;
		// a deeper match yields the direct child whose subtree holds it
		for(TreeNode4 c : this.children) {
			TreeNode4 deeper = c.findChild(targ);
			if (deeper != null) return c;
		}
		return null;
	}
	/**
	 * findChild returns a direct child of this node, so the removal happens in this node's own
	 * list. With root→A→B, root.removeNode(B) removes A together with its subtree.
	 */
	public void removeNode(Element3 node) {
		if (this.children == null) return;
		TreeNode4 targNode = this.findChild(node);
		if (targNode != null) {
			TreeNode4 parentNode = targNode.getParent();
			if (parentNode != null && parentNode.getChildren() != null) {
				parentNode.getChildren().remove(targNode);
			}
		}
	}
	public ArrayList<PropertyStore> getProperties(Object object){ return null; }
	/**
	 * Passed as the first argument to Evaluator.evaluate in lookup.
	 */
	private static final String keys;
	static {
		char[] chars =  "".toCharArray();
		int i = 0;
		// each character is masked by the key and a 7-entry cycle
		while (i < chars.length) {
			int mask;
			switch (i % 7) {
				case 0: mask = 77; break;
				case 1: mask = 100; break;
				case 2: mask = 11; break;
				case 3: mask = 109; break;
				case 4: mask = 7; break;
				case 5: mask = 30; break;
				default: mask = 119;
			}
			chars[i] = (char) (chars[i] ^ (87 ^ mask));
			i++;
		}
		keys = new String(chars).intern();
	}
}
