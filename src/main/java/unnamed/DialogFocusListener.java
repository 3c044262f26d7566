package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

	/**
	 * Focus listener that keeps the window registry in sync with the focused editor.
	 */
	class DialogFocusListener implements WindowFocusListener {
		final TrajectoryEditor target;
		private final Session3 owner;
		
		/**
		 * Sets the target editor and its owner.
		 * 
		 * @param aDialog the editor this listener is built for.
		 */
		DialogFocusListener(TrajectoryEditor aDialog, Session3 anOwner)
		{
			super();
			target = aDialog;
			owner = anOwner;
		}
		
		/**
		 * Removes this editor from the registry when it loses focus. 
		 */
		public void windowLostFocus(WindowEvent event)
		{
			owner.getView().frameDeactivated(target);
		}
		/**
		 * Adds this editor to the registry when it gains focus. 
		 */
		public void windowGainedFocus(WindowEvent event)
		{
			owner.getView().frameActivated(target);
		}
	}
