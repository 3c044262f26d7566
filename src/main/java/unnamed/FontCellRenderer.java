package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

/** Renders each {@link FontItem} of a {@link FontComboBox} in its own font; a spacer item as a separator. */
class FontCellRenderer extends DefaultListCellRenderer {
	private final FontComboBox owner;

	FontCellRenderer(FontComboBox owner) {
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value instanceof FontItem && ((FontItem) value).name == null) {
			return new JSeparator();
		}
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof FontItem) {
			c.setFont(((FontItem) value).font.deriveFont((float) owner.getFontSize()));
		}
		return c;
	}
}
