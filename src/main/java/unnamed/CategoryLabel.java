package unnamed;

import java.awt.BorderLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/** A section of a check report: the category's name around the lines of its failed checks (a count, source names, their line numbers), which it also formats. */
public class CategoryLabel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTextArea content = new JTextArea();

	/** An empty section of {@code category}. */
	public CategoryLabel(Category category) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(category.getDisplayName()));
		content.setEditable(false);
		content.setOpaque(false);
		add(content, BorderLayout.CENTER);
	}

	/** Shows {@code text} in the section. */
	public void setContent(String text) {
		content.setText(text);
	}

	public String getContent() {
		return content.getText();
	}

	public static String formatCount(int count) {
		return count + "\n";
	}

	public static String formatSource(String source) {
		return source + "\n";
	}

	public static String formatLines(List<Integer> lines) {
		return lines.stream().map(String::valueOf).collect(Collectors.joining(", ")) + "\n";
	}
}
