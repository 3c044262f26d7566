/*
 * Wraps a content panel in a scroll pane and docks it under a path built from the given title. The
 * constructor registers an empty action source placed on the left of the dockable and sets a
 * border layout. setContent later adds the scrolled panel and sets the title text from a message
 * lookup, keyed by a string built once in the static initializer.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Dockable that shows a content panel inside a scroll pane.
 **/
@SuppressWarnings("serial")
public class PreviewDockable extends DockableBase {
	private BasePanel content;
	public BasePanel getContent() {
		return content;
	}
	// Actions
	private DefaultDockActionSource actionSource = new DefaultDockActionSource(
		new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT), new DockAction[] {});
	private static final String title;
	
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		// Each character is XORed with 24 and then with one of seven constants picked by its index
		// modulo 7, so index 8 takes the case-1 constant.
		while (i < chars.length) {
			char ch = chars[i];
			char decoded = (char)((int) ch ^ (int) 24);
			
			switch (i % 7) {
			case 0:
			{
				decoded = (char)((int) decoded ^ (int) 68);
			}
			break;
			case 1:
			{
				decoded = (char)((int) decoded ^ (int) 72);
			}
			break;
			case 2:
			{
				decoded = (char)((int) decoded ^ (int) 119);
			}
			break;
			case 3:
			{
				decoded = (char)((int) decoded ^ (int) 62);
			}
			break;
			case 4:
			{
				decoded = (char)((int) decoded ^ (int) 58);
			}
			break;
			case 5:
			{
				decoded = (char)((int) decoded ^ (int) 37);
			}
			break;
			case 6:
			default:
			{
				decoded = (char)((int) decoded ^ (int) 1);
			}
			}
			
			chars[i] = decoded;
			
			i++;
		}
		
		title = new String(chars).intern();
		
	}
	
	/**
	 * Creates the dockable.
	 * @param context current application context
	 * @param title dockable path
	 **/
	public PreviewDockable(@NonNull AppHost context, String title) {
		super(context, new Path(title));
		setActionOffers(actionSource);
		setLayout(new BorderLayout());
		initialize();
	}
	/**
	 * Sets content.
	 * @param c content
	 **/
	public void setContent(BasePanel c) {
		content = c;
		JScrollPane winContent = new JScrollPane(content);
		winContent.getViewport().setOpaque(true);
		winContent.getViewport().setBackground(new Color(150, 150, 250));
		// With no constraint, BorderLayout puts the scroll pane in its centre.
		add(winContent);
		setTitleText(Messages2.get(title));
	}
	@Nullable
	@Override
	protected java.nio.file.Path getFilePath() {
		return null;
	}
	@Override
	public Component getContentComponent() {
		// Returns null until setContent has been called.
		return getContent();
	}
}
