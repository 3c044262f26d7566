package unnamed;

import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

/** A form entry choosing a value of a model among given values, shown by their names. */
public class EnumOption<T> extends ToolBase {
	private final Supplier<T[]> values;
	private final Function<T, String> names;
	private final LayoutBuilder layout;

	public EnumOption(Messages label, ItemType id, Accelerator model, Supplier<T[]> values, Function<T, String> names, LayoutBuilder layout) {
		super(label, id, model);
		this.values = values;
		this.names = names;
		this.layout = layout;
	}

	/** A combo box of the values, showing the model's value and setting the one chosen. */
	@Override
	@SuppressWarnings("unchecked")
	public JComponent getComponent() {
		JComboBox<T> box = new JComboBox<>(values.get());
		box.setSelectedItem(getAccelerator().getValue(id));
		box.setRenderer(new DefaultListCellRenderer() {
			@Override
			public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				return super.getListCellRendererComponent(list, value == null ? "" : names.apply((T) value), index, selected, focus);
			}
		});
		box.addActionListener(e -> getAccelerator().setValue(id, box.getSelectedItem(), true));
		return layout == null ? box : BoolOption.laidOut(box, layout);
	}
}
