package unnamed;

import java.awt.Font;

/** An entry of a {@link FontComboBox}: a font family at the box's size, or a spacer row when the name is null. */
class FontItem {
	final String name;
	final Font font;

	FontItem(FontComboBox owner, String name) {
		this.name = name;
		this.font = new Font(name, Font.PLAIN, owner.getFontSize());
	}

	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
