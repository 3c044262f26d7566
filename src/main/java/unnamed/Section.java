package unnamed;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import app.input.KeyCombo;

/** A titled section of the key bindings tab: an editor per key combination; two equal combinations are an error. */
public class Section extends JPanel {
	private static final long serialVersionUID = 1L;

	private final List<KeyCombo> combos;
	private final Runnable changeListener;

	public Section(List<KeyCombo> combos, String title, Runnable changeListener) {
		this.combos = combos;
		this.changeListener = changeListener;
		setBorder(new TitledBorder(title));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		for (KeyCombo combo : combos)
			add(new SettingsPanel(combo, changeListener));
	}

	/** The number of errors: key combinations that repeat an earlier one of the section. */
	public int countErrors() {
		Set<String> seen = new HashSet<>();
		int errors = 0;
		for (KeyCombo combo : combos)
			if (!seen.add(combo.describe()))
				errors++;
		return errors;
	}

	/** Applies the section: true when it has no errors; the change listener is told. */
	public boolean apply() {
		if (changeListener != null)
			changeListener.run();
		return countErrors() == 0;
	}

	/** Saves the section: true when it has no errors. */
	public boolean save() {
		return countErrors() == 0;
	}
}
