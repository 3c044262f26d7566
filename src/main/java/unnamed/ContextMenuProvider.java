/*
 * Supplies menu entries for a clicked object. Each default method builds a new PopupMenu from this
 * provider and hands the work to it, either to create a Swing popup or to run an enabled action
 * for the hit.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JPopupMenu;

public interface ContextMenuProvider
{
	public Collection<MenuEntry> items(final Object hit);

	public default PopupMenu createMenuBuilder()
	{
		return new PopupMenu(this);
	}

	public default JPopupMenu createPopupMenu(final MouseEvent e)
	{
		// Passes the event's coordinates relative to its source component.
		return this.createPopupMenu(e.getComponent(), e.getX(), e.getY());
	}

	public default JPopupMenu createPopupMenu(final Component invoker, final int screenX, final int screenY)
	{
		return this.createMenuBuilder().createPopupMenu(invoker, screenX, screenY);
	}

	public default void showMenu(final Object hit)
	{
		this.createMenuBuilder().runEnabledAction(hit);
	}

	public static ContextMenuProvider of(final MenuEntry... entries)
	{
		// Ignores the hit and returns a fixed-size list view of the varargs array.
		return hit -> Arrays.asList(entries);
	}

	public static ContextMenuProvider ofCollection(final Collection<MenuEntry> entries)
	{
		return hit -> entries;
	}
}
