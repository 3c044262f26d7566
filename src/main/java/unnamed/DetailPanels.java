package unnamed;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Builds the detail panel of a listed item. */
public final class DetailPanels {

	private DetailPanels() {
	}

	/** A read-only panel showing the text of {@code item}. */
	public static JComponent create(DetailItem item) {
		JTextArea text = new JTextArea(String.valueOf(item));
		text.setEditable(false);
		text.setLineWrap(true);
		return new JScrollPane(text);
	}
}
