/*
 * An empty NodeList that keeps a reference to its owning NodeListView.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class EmptyNodeList implements NodeList {
	EmptyNodeList(NodeListView owner) {
		this.owner = owner;
	}
	final NodeListView owner;

	@Override
	public Node item(int index) {
		// Every index yields null.
		return null;
	}

	@Override
	public int getLength() {
		return 0;
	}
}
