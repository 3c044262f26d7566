package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

	/**
	 * Focus listener that keeps the window registry in sync with the focused frame.
	 */
	class PanelFocusListener implements WindowFocusListener {
		final EntryEditorFrame target;
		private final Session3 owner;
		
		/**
		 * Sets the target frame and its owner.
		 * 
		 * @param aDialog the frame this listener is built for.
		 */
		PanelFocusListener(EntryEditorFrame aDialog, Session3 anOwner)
		{
			super();
			target = aDialog;
			owner = anOwner;
		}
		
		/**
		 * Removes this frame from the registry when it loses focus. 
		 */
		public void windowLostFocus(WindowEvent event)
		{
			owner.getView().frameDeactivated(target);
		}
		/**
		 * Adds this frame to the registry when it gains focus. 
		 */
		public void windowGainedFocus(WindowEvent event)
		{
			owner.getView().frameActivated(target);
		}
	}
