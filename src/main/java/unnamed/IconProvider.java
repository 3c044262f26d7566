package unnamed;

import javax.swing.Icon;

/** A tree node that shows an icon of a given size. */
public abstract class IconProvider {
	public abstract Icon getIcon(int size);
}
