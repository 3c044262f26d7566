package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Writes values as XML elements. */
public class NumberParser {

	/** A tokenizer of line-oriented text records: every run of printable characters is a word, line ends count. */
	public static java.io.StreamTokenizer createTokenizer(java.io.Reader reader) {
		java.io.StreamTokenizer st = new java.io.StreamTokenizer(reader);
		st.resetSyntax();
		st.wordChars(33, 255);
		st.whitespaceChars(0, 32);
		st.eolIsSignificant(true);
		return st;
	}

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
