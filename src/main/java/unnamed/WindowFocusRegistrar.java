/*
 * Forwards an ObjectEditorFrame's window focus gains and losses to the focus tracker of the Config
 * passed in, naming the frame as the window concerned.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusRegistrar implements WindowFocusListener
{
	final ObjectEditorFrame owner;
	private final Config hub;
	
	WindowFocusRegistrar(ObjectEditorFrame parent, Config parentSettings)
	{
		this.owner = parent;
		hub = parentSettings;
	}
	
	public void windowLostFocus(WindowEvent windowEvent)
	{
		hub.getFocusTracker().focusLost(owner);
	}

	public void windowGainedFocus(WindowEvent windowEvent)
	{
		hub.getFocusTracker().focusGained(owner);
	}
}
