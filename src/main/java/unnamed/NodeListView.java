package unnamed;

import java.util.AbstractList;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Read-only {@link java.util.List} view of a DOM {@link NodeList}. */
class NodeListView extends AbstractList<Node> {

	private final NodeList nodes;

	NodeListView() {
		nodes = new EmptyNodeList(this);
	}

	NodeListView(NodeList nodes) {
		this.nodes = nodes;
	}

	@Override
	public Node get(int index) {
		return nodes.item(index);
	}

	@Override
	public int size() {
		return nodes.getLength();
	}

	/** The element nodes of the list. */
	Stream<Element> elementStream() {
		return stream().filter(Element.class::isInstance).map(Element.class::cast);
	}
}
