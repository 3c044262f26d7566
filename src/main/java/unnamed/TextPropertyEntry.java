package unnamed;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A form entry showing a text value of a model in a text field (described by a {@link Session4}) that stores edits
 * back; optionally followed by a button that switches a second value of the model.
 */
public class TextPropertyEntry extends ToolBase {
	private final ItemType buttonKey;
	private final LayoutBuilder layout;
	private final Session4 decorator;
	private final ButtonFactory buttons;

	public TextPropertyEntry(Messages label, ItemType key, ItemType buttonKey, Accelerator model, LayoutBuilder layout,
			Session4 decorator, ButtonFactory buttons) {
		super(label, key, model);
		this.buttonKey = buttonKey;
		this.layout = layout;
		this.decorator = decorator;
		this.buttons = buttons;
	}

	public TextPropertyEntry(Messages label, ItemType key, Accelerator model, Session4 decorator, LayoutBuilder layout) {
		this(label, key, null, model, layout, decorator, null);
	}

	@Override
	public Editor getLayout() {
		return layout;
	}

	/** The label, the text field (Enter or leaving it stores the text) and the button, if any. */
	@Override
	public JComponent getComponent() {
		JPanel panel = layout == null ? new JPanel() : new JPanel(layout.build());
		panel.add(new JLabel(label == null ? "" : label.toString()));
		Object value = getAccelerator().getValue(id);
		JTextComponent field = decorator.createField(value == null ? "" : value.toString());
		Runnable store = () -> getAccelerator().setValue(id, field.getText(), true);
		if (field instanceof javax.swing.JTextField)
			((javax.swing.JTextField) field).addActionListener(e -> store.run());
		field.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusLost(java.awt.event.FocusEvent e) {
				store.run();
			}
		});
		panel.add(field);
		if (buttons != null && buttonKey != null) {
			AbstractButton button = buttons.createButton();
			button.setSelected(Boolean.TRUE.equals(getAccelerator().getValue(buttonKey)));
			button.addActionListener(e -> getAccelerator().setValue(buttonKey, button.isSelected(), true));
			panel.add(button);
		}
		return panel;
	}
}
