package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.JLabel;

/** Binds components to what they show: folder labels that open their folder, the colour of links. */
public class Bindings {

	/** The layout of a group of flag entries: the flags side by side. */
	public static LayoutBuilder flagLayout() {
		return new LayoutBuilder("insets 0", "[][]", "[]");
	}

	/** The layout of a group of colour entries: the entries side by side. */
	public static LayoutBuilder colorLayout() {
		return new LayoutBuilder("insets 0", "[][][][][]", "[]");
	}

	/** The layout of a text entry: label, growing field, button. */
	public static LayoutBuilder entryLayout() {
		return new LayoutBuilder("insets 0", "[][grow,fill][]", "[]");
	}

	/** Calls {@code action} after each change of {@code field}'s text (the event's source: the field). */
	public static void onChange(javax.swing.text.JTextComponent field, java.util.function.Consumer<javax.swing.event.ChangeEvent> action) {
		field.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
			private void changed() {
				javax.swing.SwingUtilities.invokeLater(() -> action.accept(new javax.swing.event.ChangeEvent(field)));
			}

			@Override
			public void insertUpdate(javax.swing.event.DocumentEvent e) {
				changed();
			}

			@Override
			public void removeUpdate(javax.swing.event.DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(javax.swing.event.DocumentEvent e) {
				changed();
			}
		});
	}

	/** Makes a click on {@code label} (shown in {@code owner}) open {@code path} in the desktop's file browser. */
	public static void bindPath(Component owner, JLabel label, Path path) {
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
					return;
				try {
					Desktop.getDesktop().open(path.toFile());
				} catch (IOException | IllegalArgumentException ex) {
					Log.logger.warn(owner.getName() + ": " + Log.describe(ex));
				}
			}
		});
	}

	/** Makes {@code menu} the popup menu of {@code component}. */
	public static void attach(javax.swing.JComponent component, javax.swing.JPopupMenu menu) {
		component.setComponentPopupMenu(menu);
	}

	/** The window that holds {@code component}. */
	public static java.awt.Window windowOf(Component component) {
		return javax.swing.SwingUtilities.getWindowAncestor(component);
	}

	/** The colour of link texts. */
	public static Color getLinkColor() {
		return Color.BLUE;
	}

	/** Enables or disables {@code component} and every component inside it. */
	public static void setEnabled(Component component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof java.awt.Container)
			for (Component child : ((java.awt.Container) component).getComponents())
				setEnabled(child, enabled);
	}

	/** Shows {@code component} in {@code state}: 0 as usual, 1 hidden, 2 as a warning (orange text), 3 as an error (red text). */
	public static void apply(Component component, int state) {
		component.setVisible(state != 1);
		component.setForeground(state == 2 ? Color.ORANGE : state == 3 ? Color.RED : javax.swing.UIManager.getColor("Label.foreground"));
	}

	/** Draws every window of the program again. */
	public static void refresh() {
		for (java.awt.Window window : java.awt.Window.getWindows())
			window.repaint();
	}

}
