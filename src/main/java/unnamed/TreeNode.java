/*
 * A ProjectTree node that wraps a Group3 item, with a lazily created child list and parent links
 * set as children are added. resolve looks values up on the item, going through the item's own
 * evaluate when it is an Evaluator and through Resolver otherwise. findNode and removeNode search
 * the subtree below a node by item identity. export builds a Bundle holding this node, then a
 * bundle for each observation and each child, logging and skipping those that fail, and finishes
 * it only when asked.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;

public class TreeNode implements Exportable {
	
	public Group3 getItem() { return item; }
	
	/**
	 * Returns null when no item is set, not an empty list.
	 */
	public ArrayList<Account2> getObservations() {
		if (item != null)
			return item.getObservations();
		else
			return null;
	}

	
	@Exported
	public Object resolve(String key) { 
		if (item == null)
			return null;
		
		// Evaluator items bypass Resolver and get the first string-table entry together with the
		// split key.
		if (item instanceof Evaluator) {
			Evaluator<Group3> evaluator = (Evaluator<Group3>)item;
			return evaluator.evaluate(strings[0], key.split(""));
		}
		return Resolver.resolve(key, item);	
	}
	

	@Exported
	public Object resolveText(String key) {
		Object val = resolve(key);
		if (val == null)
			return new String("");
		return val.toString();
	}

	
	public boolean isLeaf() { 
		// A node whose child list was never created counts as a leaf just like one whose list is
		// empty.
		if (children == null || children.size() <=0)
			return true;
		else
			return false;
	}
	
	public TreeNode getParent() { return parent; }	
	public ArrayList<TreeNode> getChildren() { return children; }
	
	public void setItem(Group3 item) { this.item = item;  }
	public void setParent(TreeNode parent) {  this.parent = parent;  }	
	
	/**
	 * The tree reference is passed on to every node created through addChild(Group3).
	 */
	public TreeNode(ProjectTree tree) {
		this.item = null;
		this.children = null;
		this.parent = null;
		this.tree = tree;
	}
	
	
	public ProjectTree getTree() { return tree;	}
	
	private Group3 item = null;
	private ProjectTree tree;
	private TreeNode parent;
	private ArrayList<TreeNode> children;
	
	
	public void addChild(Group3 item) {
		TreeNode child = new TreeNode(this.tree);
		child.setItem(item);
		// The new node shares this node's tree.
		addChild(child);
	}
		
	/**
	 * The child is not detached from any earlier parent, so adding one node twice lists it twice.
	 */
	public void addChild(TreeNode child) {
		if (children == null)
			children = new ArrayList<TreeNode>();
		
		children.add(child);
		child.setParent(this);
	}
	
	/**
	 * Items are matched by reference. All direct children are checked before descending, so a
	 * match one level down beats deeper ones, and this node's own item is never compared.
	 */
	public TreeNode findNode(Group3 item) {
		if (children == null)
			return null;
		
		for (TreeNode child : children) {
			if (child.getItem() == item)
				return child;
		}
		
		for (TreeNode child : children) {
			TreeNode result = child.findNode(item);
			if (result != null)
				return result;
		}
		return null;
	
	}
	
	/**
	 * Only the first match found by findNode is removed, and the node on which this is called can
	 * never remove itself.
	 */
	public void removeNode(Group3 item) {
		if (children == null)
			return;
		
		TreeNode node = findNode(item);
		
		if (node != null) { // if exists somewhere in tree 
			TreeNode parent = node.getParent(); 
			if (parent != null && parent.getChildren() != null) 
				parent.getChildren().remove(node);			
		}

	}
	
	private static final String[] strings;
	static {
		// decodes the string table: length-prefixed chunks, each xor-ed with a rotating key
		final String[] strings_temp = new String[3];
		String str = "";
		int l = str.length();
		int index = 0;
		int offset = 12;
		int i = -1;
		java.util.Arrays.fill(strings_temp, "");
		while (l > 0) {
			// The first chunk is 12 chars long; each later length is the char that follows the
			// previous chunk.
			char[] array = str.substring(++i, i + offset).toCharArray();
			for (int j = 0; j < array.length; j++) {
				int k;
				switch (j % 7) {
				case 0: k = 20; break;
				case 1: k = 102; break;
				case 2: k = 11; break;
				case 3: k = 112; break;
				case 4: k = 109; break;
				case 5: k = 92; break;
				default: k = 34; break;
				}
				// Each char is flipped by 85 xor a key chosen by j % 7.
				array[j] ^= 85 ^ k;
			}
			strings_temp[index++] = new String(array).intern();
			if ((i += offset) >= l)
				break;
			offset = str.charAt(i);
		}
		strings = strings_temp;
	}
	
	@Override
	public Bundle export(boolean includeParentNode) {
		ArrayList<Account2> observations = null;
		Bundle bundle = new Bundle();
    	
		NodeTransferable transferable = new NodeTransferable(this);
    	
		try {
    		bundle.setTransferable(transferable);
			
			// Observations are read only after the transferable has been attached to the bundle.
			observations = ((this.item != null) ? this.item.getObservations() : null);
    	} catch (Exception e) {
			throw e;
		}
		
		if (observations != null) {
			// A failing observation is logged and skipped so that the rest are still exported.
			for (Exportable obs : observations) {
				try {
					Bundle obsBundle = (obs.export(false));
					bundle.addBundle(obsBundle);
				} catch (Exception e) {
					Log.logger.error(strings[2]);
					Log.logger.error(Log.format(e));
					continue;
				}
			}
		}
		
		if (this.children != null && this.children.size() > 0) {
			// Children are exported with false, so finish is called only on the bundle of the node
			// where the export started.
			for (Exportable child : this.children) {
				Bundle child_b;
				try {
					child_b = (child.export(false));
					bundle.addBundle(child_b);
				} catch (Exception e) {
					Log.logger.error(strings[1]);
					Log.logger.error(Log.format(e));
					continue;
				}
			}
		}
		try {
			// Without includeParentNode, the bundle is returned unfinished.
			if (includeParentNode)
				bundle.finish();
			
		} catch (Exception e1) {
			throw e1;
		}
		
		return bundle;
	}
		
}
