package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Writes values as XML elements. */
public class NumberParser {

	/** Appends to {@code parent} an element {@code tag} holding the text of {@code value} (none for null). */
	public static Element writeChild(Document doc, Element parent, String tag, Object value) {
		Element child = doc.createElement(tag);
		if (value != null) {
			child.setTextContent(value.toString());
		}
		parent.appendChild(child);
		return child;
	}
}
