package unnamed;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Asks which item groups of a main window are exported, and whether into one dated file. */
public class ExportChecker {

	private final MainWindow owner;
	private final Map<String, JCheckBox> kinds = new LinkedHashMap<>();
	private final JCheckBox single = new JCheckBox();
	private final JPanel panel = new JPanel(new GridLayout(0, 1));

	public ExportChecker(MainWindow owner) {
		this.owner = owner;
	}

	/** The check box of the group {@code kind}, made on first use. */
	private JCheckBox box(String kind) {
		return kinds.computeIfAbsent(kind, k -> {
			JCheckBox box = new JCheckBox(k, true);
			panel.add(box, panel.getComponentCount() - (single.getParent() == panel ? 1 : 0));
			return box;
		});
	}

	/** Asks the groups to export over {@code parent}: OK_OPTION or CANCEL_OPTION. */
	public int check(Component parent) {
		if (single.getParent() != panel)
			panel.add(single);
		return JOptionPane.showConfirmDialog(parent, panel, owner.getTitle(), JOptionPane.OK_CANCEL_OPTION);
	}

	/** Whether the group {@code kind} is chosen. */
	public boolean isSelected(String kind) {
		return box(kind).isSelected();
	}

	/** Whether the chosen groups go into one file, named with the date. */
	public boolean isEnabled() {
		return single.isSelected();
	}
}
