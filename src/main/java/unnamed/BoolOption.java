package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A form entry switching a boolean value of a model with a check box. */
public class BoolOption extends ToolBase {
	private final LayoutBuilder layout;

	public BoolOption(Messages label, ItemType id, Accelerator model) {
		this(label, id, model, null);
	}

	public BoolOption(Messages label, ItemType id, Accelerator model, LayoutBuilder layout) {
		super(label, id, model);
		this.layout = layout;
	}

	/** A check box showing the model's value and setting it when switched. */
	@Override
	public JComponent getComponent() {
		JCheckBox box = new JCheckBox(label == null ? "" : label.toString(), Boolean.TRUE.equals(getAccelerator().getValue(id)));
		box.addActionListener(e -> getAccelerator().setValue(id, box.isSelected(), true));
		return layout == null ? box : laidOut(box, layout);
	}

	/** {@code component} in a panel laid out by {@code layout}. */
	static JComponent laidOut(JComponent component, LayoutBuilder layout) {
		JPanel panel = new JPanel(layout.build());
		panel.add(component);
		return panel;
	}
}
