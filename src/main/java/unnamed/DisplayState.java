package unnamed;

import java.awt.Window;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** The window of the display settings: a dialog of setting pages in tabs; also display settings helpers. */
public class DisplayState extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JTabbedPane pages = new JTabbedPane();

	public DisplayState(Window owner) {
		super(owner);
		add(pages);
	}

	/** Adds the page {@code page} titled {@code title}. */
	public void addPage(String title, JComponent page) {
		pages.addTab(title, page);
		pack();
	}

	/** Shows the page of index {@code index}, when there is one. */
	public void selectPage(int index) {
		if (index >= 0 && index < pages.getTabCount())
			pages.setSelectedIndex(index);
	}

	/** A colour chooser without the preview area. */
	public static JColorChooser createColorChooser() {
		JColorChooser chooser = new JColorChooser();
		chooser.setPreviewPanel(new JPanel());
		return chooser;
	}
}
