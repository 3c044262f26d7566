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
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Describes a button (label, description, icon, size, access, text shown, button class) and builds buttons, menu
 * items and actions; the item's action notifies the listeners added to it.
 */
public class ButtonFactory {

	public final Messages label;
	public final String description;
	private String iconName;
	private final int size;
	private final Access access;
	private final boolean showText;
	private final Class<? extends AbstractButton> buttonClass;
	private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();
	private final Action action;
	private String name;
	private String pressedIcon;
	private String rolloverIcon;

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

	/**
	 * Like the constructor above, with the access given as an edit mode, the button's name, its pressed and rollover
	 * icons and a listener of the item's action (each may be null).
	 */
	public ButtonFactory(Messages label, Messages description, String name, String iconName, int size, EditMode mode,
			boolean showText, Class<? extends AbstractButton> buttonClass, String pressedIcon, String rolloverIcon,
			ActionListener listener) {
		this(label, description, iconName, size, mode == EditMode.ENABLED ? Access.ENABLED : null, showText, buttonClass);
		this.name = name;
		this.pressedIcon = pressedIcon;
		this.rolloverIcon = rolloverIcon;
		if (listener != null)
			addActionListener(listener);
	}

	/**
	 * A factory of buttons labelled {@code label} with the icons {@code icons} (normal, pressed, rollover; later ones
	 * may be missing), {@code size} pixels, enabled as {@code mode} allows.
	 */
	public ButtonFactory(Messages label, Messages description, List<String> icons, int size, EditMode mode, boolean showText,
			Class<? extends AbstractButton> buttonClass) {
		this(label, description, null, icons.isEmpty() ? null : icons.get(0), size, mode, showText, buttonClass,
				icons.size() > 1 ? icons.get(1) : null, icons.size() > 2 ? icons.get(2) : null, null);
	}

	/** Like the constructor above, with the access given as an edit mode. */
	public ButtonFactory(Messages label, Messages description, String iconName, int size, EditMode mode, boolean showText,
			Class<? extends AbstractButton> buttonClass) {
		this(label, description, null, iconName, size, mode, showText, buttonClass, null, null, null);
	}

	/** Like the eleven-argument constructor, without a name. */
	public ButtonFactory(Messages label, Messages description, String iconName, int size, EditMode mode, boolean showText,
			Class<? extends AbstractButton> buttonClass, String pressedIcon, String rolloverIcon, ActionListener listener) {
		this(label, description, null, iconName, size, mode, showText, buttonClass, pressedIcon, rolloverIcon, listener);
	}

	/**
	 * Like the eleven-argument constructor, with the icons {@code icons} (normal, pressed, rollover); the pressed and
	 * rollover icons given apart take their place.
	 */
	public ButtonFactory(Messages label, Messages description, String name, List<String> icons, int size, EditMode mode,
			boolean showText, Class<? extends AbstractButton> buttonClass, String pressedIcon, String rolloverIcon,
			ActionListener listener) {
		this(label, description, name, icons.isEmpty() ? null : icons.get(0), size, mode, showText, buttonClass,
				pressedIcon != null ? pressedIcon : icons.size() > 1 ? icons.get(1) : null,
				rolloverIcon != null ? rolloverIcon : icons.size() > 2 ? icons.get(2) : null, listener);
	}

	/** Finds the factory's icons in the resource folder {@code dir}. */
	public ButtonFactory withIcon(String dir) {
		iconName = iconName == null ? null : dir + iconName;
		pressedIcon = pressedIcon == null ? null : dir + pressedIcon;
		rolloverIcon = rolloverIcon == null ? null : dir + rolloverIcon;
		return this;
	}

	/** Runs {@code action} when a button of the factory is pressed. */
	public ButtonFactory withAction(Action action) {
		addActionListener(action);
		return this;
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	/** The item's action: it notifies the item's listeners. */
	public Action getAction() {
		return action;
	}

	/** The icon of the classpath resource {@code name}, or null when there is none. */
	static Icon loadIcon(String name) {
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

	/** Gives {@code button} the item's text (its label, else its description), tooltip, icon, size and enabled state. */
	public void applyTo(AbstractButton button) {
		button.setText(!showText ? "" : String.valueOf(label).isEmpty() ? description : String.valueOf(label));
		button.setToolTipText(description.isEmpty() ? null : description);
		button.setIcon(loadIcon(iconName));
		button.setName(name);
		button.setPressedIcon(loadIcon(pressedIcon));
		button.setRolloverIcon(loadIcon(rolloverIcon));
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

	/** A toggle (radio) button with the arguments of {@link #createButton(String, String, String, String, String, String, String, Action, Messages, int)}. */
	public static JRadioButton createToggleButton(String name, String text, String icon, String pressedIcon,
			String rolloverIcon, String tooltip, String command, Action action, Messages info, int size) {
		JRadioButton button = new JRadioButton(action);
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

	/** The icon {@code name} of the icon folder {@code dir}, as the list of a button's icons; empty when there is none. */
	public static List<Icon> loadIcons(String dir, String name) {
		Icon icon = IconLoader.loadIconFromDirAndName(dir, name, MenuEntry.size);
		return icon == null ? List.of() : List.of(icon);
	}

	/**
	 * A toggle button labelled {@code label}, with the icons {@code icons} (normal, then selected and rollover if
	 * given), named {@code name}, tooltip {@code tooltip}, square size {@code size} and enabled as {@code enabled}.
	 */
	public static JToggleButton createToggleButton(Messages label, List<Icon> icons, String name, Messages tooltip,
			int size, boolean enabled) {
		JToggleButton button = new JToggleButton(String.valueOf(label));
		button.setName(name);
		if (icons.size() > 0)
			button.setIcon(icons.get(0));
		if (icons.size() > 1)
			button.setSelectedIcon(icons.get(1));
		if (icons.size() > 2)
			button.setRolloverIcon(icons.get(2));
		button.setToolTipText(tooltip == null ? null : tooltip.toString());
		if (size > 0)
			button.setPreferredSize(new Dimension(size, size));
		button.setEnabled(enabled);
		return button;
	}

	/** The icon names {@code names} (normal, pressed, rollover) as a list. */
	public static List<String> toList(String... names) {
		return CollectionUtil.toList(names);
	}

	public static List<String> asList(String[] names) {
		return toList(names);
	}

	/**
	 * A radio button showing {@code label} and the icons {@code icons} (normal, then pressed and rollover if given),
	 * named {@code name}, with action command {@code command} and {@code listener} (each if given), tooltip
	 * {@code tooltip} and square size {@code size}.
	 */
	public static JRadioButton createRadioButton(Messages label, List<String> icons, String name, String command,
			ActionListener listener, Messages tooltip, int size) {
		return decorate(new JRadioButton(), label, loadIcons(icons), name, command, listener, tooltip, size);
	}

	/** A toggle (radio) button with the arguments of {@link #createRadioButton(Messages, List, String, String, ActionListener, Messages, int)}. */
	public static JRadioButton createToggleButton(Messages label, List<String> icons, String name, String command,
			ActionListener listener, Messages tooltip, int size) {
		return createRadioButton(label, icons, name, command, listener, tooltip, size);
	}

	/**
	 * A radio button labelled {@code label} running {@code action}, with the icons {@code icon}, {@code pressedIcon},
	 * {@code rolloverIcon} and {@code selectedIcon} of the icon folder {@code iconDir}, action command {@code command}
	 * (if given), tooltip {@code tooltip} and square size {@code size}.
	 */
	public static JRadioButton createRadioButton(Messages label, String icon, String pressedIcon, String rolloverIcon,
			String selectedIcon, String iconDir, String command, Action action, Messages tooltip, int size) {
		JRadioButton button = new JRadioButton(action);
		button.setText(label == null ? "" : label.toString());
		button.setIcon(IconLoader.loadIconFromDirAndName(iconDir, icon, size));
		button.setPressedIcon(IconLoader.loadIconFromDirAndName(iconDir, pressedIcon, size));
		button.setRolloverIcon(IconLoader.loadIconFromDirAndName(iconDir, rolloverIcon, size));
		button.setSelectedIcon(IconLoader.loadIconFromDirAndName(iconDir, selectedIcon, size));
		button.setToolTipText(tooltip == null ? null : tooltip.toString());
		if (command != null)
			button.setActionCommand(command);
		if (size > 0)
			button.setPreferredSize(new Dimension(size, size));
		return button;
	}

	/**
	 * A button showing {@code text} and the icons {@code icons} (normal, then pressed and rollover if given), named
	 * {@code name}, with action command {@code command} and {@code listener} (each if given), tooltip {@code tooltip}
	 * and square size {@code size}.
	 */
	public static JButton createButton(Messages text, List<String> icons, String name, String command,
			ActionListener listener, Messages tooltip, int size) {
		return decorate(new JButton(), text, loadIcons(icons), name, command, listener, tooltip, size);
	}

	/** The icon {@code name} of the default icon folder, as the list of a button's icons (see {@link #loadIcons(String, String)}). */
	public static List<Icon> loadIcons(String name) {
		return loadIcons("", name);
	}

	/**
	 * A button showing {@code text} and {@code icons} (normal, then pressed and rollover if given), named {@code name},
	 * with action command {@code command} and {@code listener} (each if given), tooltip {@code tooltip} and square size {@code size}.
	 */
	public static JButton create(Messages text, List<Icon> icons, String name, String command, ActionListener listener,
			Messages tooltip, int size) {
		return decorate(new JButton(), text, icons, name, command, listener, tooltip, size);
	}

	/** A toggle button with the arguments of {@link #create(Messages, List, String, String, ActionListener, Messages, int)}. */
	public static JToggleButton createToggle(Messages text, List<Icon> icons, String name, String command,
			ActionListener listener, Messages tooltip, int size) {
		return decorate(new JToggleButton(), text, icons, name, command, listener, tooltip, size);
	}

	/** The icons of the names {@code names}, each null when there is none. */
	private static List<Icon> loadIcons(List<String> names) {
		return names.stream().map(ButtonFactory::loadIcon).toList();
	}

	private static <B extends javax.swing.AbstractButton> B decorate(B button, Messages text, List<Icon> icons, String name,
			String command, ActionListener listener, Messages tooltip, int size) {
		button.setText(text == null ? "" : text.toString());
		button.setName(name);
		if (icons.size() > 0)
			button.setIcon(icons.get(0));
		if (icons.size() > 1)
			button.setPressedIcon(icons.get(1));
		if (icons.size() > 2)
			button.setRolloverIcon(icons.get(2));
		if (command != null)
			button.setActionCommand(command);
		if (listener != null)
			button.addActionListener(listener);
		button.setToolTipText(tooltip == null ? null : tooltip.toString());
		if (size > 0)
			button.setPreferredSize(new Dimension(size, size));
		return button;
	}

	/** An enabled action running {@code task} (an action handler itself answers disabled). */
	public static Action createAction(ActionHandler task) {
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				task.actionPerformed(e);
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
	public static JButton createButton(Messages name, String text, String icon, String pressedIcon, String rolloverIcon,
			String tooltip, String command, Action action, Messages info, int size) {
		JButton button = new JButton(action);
		button.setName(name == null ? null : name.toString());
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
