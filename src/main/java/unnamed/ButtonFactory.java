package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Describes a button (label, description, icon, size, access, text shown, button class) and builds buttons, menu
 * items and actions; the item's action notifies the listeners added to it.
 */
public class ButtonFactory {

	public final Messages label;
	public final String description;
	private final String iconName;
	private final int size;
	private final Access access;
	private final boolean showText;
	private final Class<? extends AbstractButton> buttonClass;
	private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();
	private final Action action;

	public ButtonFactory(Messages label, Messages description, String iconName, int size, Access access,
			boolean showText, Class<? extends AbstractButton> buttonClass) {
		this.label = label;
		this.description = description == null ? "" : description.toString();
		this.iconName = iconName;
		this.size = size;
		this.access = access;
		this.showText = showText;
		this.buttonClass = buttonClass;
		this.action = new AbstractAction(String.valueOf(label)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				listeners.forEach(l -> l.actionPerformed(e));
			}
		};
		action.putValue(Action.SHORT_DESCRIPTION, this.description);
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	/** The item's action: it notifies the item's listeners. */
	public Action getAction() {
		return action;
	}

	/** The icon of the classpath resource {@code name}, or null when there is none. */
	private static Icon loadIcon(String name) {
		if (name == null || name.isEmpty())
			return null;
		URL url = ButtonFactory.class.getResource(name);
		return url == null ? null : new ImageIcon(url);
	}

	/** A new button of the item's class carrying the item's action and look. */
	public AbstractButton createButton() {
		AbstractButton button;
		try {
			button = buttonClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			button = new JButton();
		}
		button.setAction(action);
		applyTo(button);
		return button;
	}

	/** Gives {@code button} the item's text, tooltip, icon, size and enabled state. */
	public void applyTo(AbstractButton button) {
		button.setText(showText ? String.valueOf(label) : "");
		button.setToolTipText(description.isEmpty() ? null : description);
		button.setIcon(loadIcon(iconName));
		if (size > 0)
			button.setPreferredSize(new Dimension(size, size));
		button.setEnabled(access == Access.ENABLED);
	}

	/** A menu item running {@code menuAction}, labelled and iconed like the item. */
	public JMenuItem createMenuItem(Action menuAction) {
		JMenuItem item = new JMenuItem(menuAction);
		item.setText(String.valueOf(label));
		item.setIcon(loadIcon(iconName));
		item.setToolTipText(description.isEmpty() ? null : description);
		return item;
	}

	/** An action running {@code task}. */
	public static Action createAction(Runnable task) {
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				task.run();
			}
		};
	}

	/** A button running {@code action}, with {@code label} as text and {@code quickHelp} (optional) as tooltip. */
	public static JButton create(Messages label, Messages quickHelp, Action action) {
		JButton button = new JButton(action);
		button.setText(String.valueOf(label));
		if (quickHelp != null)
			button.setToolTipText(quickHelp.toString());
		return button;
	}

	/**
	 * A button named {@code name} running {@code action}: text, icons (normal, pressed, rollover), tooltip (else
	 * {@code info}), action command and square size {@code size}.
	 */
	public static JButton createButton(String name, String text, String icon, String pressedIcon, String rolloverIcon,
			String tooltip, String command, Action action, Messages info, int size) {
		JButton button = new JButton(action);
		button.setName(name);
		button.setText(text);
		button.setIcon(loadIcon(icon));
		button.setPressedIcon(loadIcon(pressedIcon));
		button.setRolloverIcon(loadIcon(rolloverIcon));
		button.setToolTipText(tooltip != null ? tooltip : (info == null ? null : info.toString()));
		if (command != null)
			button.setActionCommand(command);
		if (size > 0)
			button.setPreferredSize(new Dimension(size, size));
		return button;
	}
}
