/*
 * Turns a no-argument lambda into a Swing Action through performAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

@FunctionalInterface
interface ActionHandler extends NoOpAction2
{
  void performAction();

  @Override
  default void actionPerformed(ActionEvent e)
  {
    performAction();
  }
}
