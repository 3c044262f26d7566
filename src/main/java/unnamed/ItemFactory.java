package unnamed;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Value types of settings; creates the option entries that edit typed values of an {@link Accelerator}. */
public enum ItemFactory implements ItemType {
	STRING,
	/** A file path. */
	PATH,
	/** A text of several lines (a log). */
	STRING_LOG,
	COLOR,
	/** A position: three coordinates. */
	POSITION3;

	/** One option per type: a label and a text field showing the target's value and storing edits back into it. */
	public static Option[] create(ItemType[] types, Accelerator target) {
		Option[] options = new Option[types.length];
		for (int i = 0; i < types.length; i++) {
			options[i] = create(types[i], target);
		}
		return options;
	}

	/** The option editing the value of {@code type} of {@code target}. */
	public static Option create(ItemType type, Accelerator target) {
		return () -> createEditor(type, target);
	}

	private static JComponent createEditor(ItemType type, Accelerator target) {
		Object value = target.getValue(type);
		JTextField field = new JTextField(value == null ? "" : String.valueOf(value));
		// a path option gets the typed text as a path
		boolean path = (type instanceof Accelerator.BoundOption<?, ?> option ? option.getType() : type) == PATH;
		Runnable store = () -> target.setValue(type, path ? java.nio.file.Paths.get(field.getText()) : field.getText(), true);
		field.addActionListener(e -> store.run());
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				store.run();
			}
		});
		JPanel panel = new JPanel(new BorderLayout(5, 0));
		panel.add(new JLabel(Messages2.get(type.name())), BorderLayout.WEST);
		panel.add(field, BorderLayout.CENTER);
		return panel;
	}
}
