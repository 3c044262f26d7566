package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Writes the colour picked in a {@link ColorPickerPanel} into the model of a colour field. */
class ColorListener implements ActionListener {
	private final BasePanel3<?> field;
	private final ColorPickerPanel picker;

	ColorListener(BasePanel3<?> field, Object source, String name, ColorPickerPanel picker) {
		this.field = field;
		this.picker = picker;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == picker) {
			field.commit();
		}
	}
}
