/*
 * Renders list cells through one DefaultListCellRenderer and then overrides its style. An Object[]
 * value supplies font, color, icon and text in that order, while any other value gets the list's
 * font and foreground and empty text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class StyledListCellRenderer implements ListCellRenderer {
	protected DefaultListCellRenderer delegate;
	final FileUtils2 owner;

	StyledListCellRenderer(FileUtils2 owner) {
		this.owner = owner;
		this.delegate = new DefaultListCellRenderer();
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Color fgColor = null;
		Icon icon = null;
		String text = "";
		JLabel renderer = (JLabel) this.delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Font font;
		if(value instanceof Object[]) {
			Object[] values = (Object[]) value;
			font = (Font) values[0];
			fgColor = (Color) values[1];
			icon = (Icon) values[2];
			// The array needs at least four elements of these types, or the indexing and casts
			// throw.
			text = (String) values[3];
		} else {
			font = list.getFont();
			fgColor = list.getForeground();
		}

		// Selected cells keep the foreground the delegate chose for the selection.
		if(!isSelected) {
			renderer.setForeground(fgColor);
		}

		if(icon != null) {
			renderer.setIcon(icon);
		}

		renderer.setText(text);
		renderer.setFont(font);
		return renderer;
	}
}
