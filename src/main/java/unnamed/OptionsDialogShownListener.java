/*
 * Listens to an OptionsDialog's visibility and calls updateFromOptions() each time the dialog is
 * shown, so its controls show the current options. Hiding does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class OptionsDialogShownListener extends ComponentAdapter
{
  OptionsDialogShownListener(OptionsDialog setDialog)
  {
    super();
    owner=setDialog;
  } //new()
  
    /********************************************************************************
     * componentHidden()                                                            *
     *******************************************************************************/
  @Override
  public void componentHidden(ComponentEvent e){}
  
    /********************************************************************************
     * componentShown()                                                            *
     *******************************************************************************/
  @Override
  public void componentShown(ComponentEvent e){owner.updateFromOptions();}

  /**
   * The dialog set once in the constructor and refreshed on every show event.
   */
  final OptionsDialog owner;
} //OptionsDialogShownListener
