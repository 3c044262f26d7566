package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Writes values as XML elements. */
public class NumberParser {

	/** The number written in {@code text} (a dot before the decimals), or {@code fallback} when there is none. */
	public static Number parse(String text, double fallback) {
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return fallback;
		}
	}

	/** The words from the next token to the end of the line; the line end is left to be read again. */
	public static java.util.List<String> readWords(java.io.StreamTokenizer tokenizer) throws java.io.IOException {
		java.util.List<String> words = new java.util.ArrayList<>();
		while (tokenizer.nextToken() != java.io.StreamTokenizer.TT_EOL && tokenizer.ttype != java.io.StreamTokenizer.TT_EOF)
			words.add(tokenizer.sval != null ? tokenizer.sval : Character.toString((char) tokenizer.ttype));
		tokenizer.pushBack();
		return words;
	}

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
