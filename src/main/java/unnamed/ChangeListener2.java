/*
 * Listener called with no arguments whenever a watched change happens.
 */
package unnamed;

import java.util.EventListener;

public interface ChangeListener2
extends EventListener
{
   void onChange();
}
