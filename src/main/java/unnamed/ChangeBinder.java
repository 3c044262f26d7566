package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Swing helpers: change listeners on text fields, grid-bag constraints. */
public class ChangeBinder {

	/** Calls the listener on every edit of the field's text. */
	public static void addChangeListener(JTextComponent field, ChangeListener listener) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}
		});
	}

	/** Enables or disables {@code panel} and every component inside it. */
	public static void setEnabled(Container panel, boolean enabled) {
		panel.setEnabled(enabled);
		for (Component c : panel.getComponents()) {
			if (c instanceof Container)
				setEnabled((Container) c, enabled);
			else
				c.setEnabled(enabled);
		}
	}

	/** Constraints of the grid cell (x, y). */
	/** The border that marks a component files may be dropped on: a line of {@code color} titled {@code tip}. */
	public static javax.swing.border.Border forColor(java.awt.Color color, String tip) {
		return javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(color, 2), tip);
	}

	public static GridBagConstraints createConstraints(int x, int y) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		return c;
	}
}
