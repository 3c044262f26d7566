package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/** Text editor of a {@link FontComboBox}: shows the chosen family and turns typed text into a {@link FontItem}. */
class FontEditor extends BasicComboBoxEditor {
	private final FontComboBox owner;

	FontEditor(FontComboBox owner) {
		this.owner = owner;
	}

	@Override
	public Object getItem() {
		Object item = super.getItem();
		return item instanceof FontItem ? item : new FontItem(owner, (String) item);
	}
}
