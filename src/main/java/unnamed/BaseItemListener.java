package unnamed;

import java.awt.Component;
import java.awt.event.ItemListener;

/** Base of the item listeners of toolbar buttons: the object the button acts on, its command and the button. */
public abstract class BaseItemListener implements ItemListener {
	protected final Object owner;
	protected final String command;
	protected final Component component;

	protected BaseItemListener(Object owner, String command, Component component) {
		this.owner = owner;
		this.command = command;
		this.component = component;
	}
}
