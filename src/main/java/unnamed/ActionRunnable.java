/*
 * Adapts a Swing Action to Runnable: each run() fires the action once with a new event built from
 * this runnable.
 */
package unnamed;

import javax.swing.Action;

class ActionRunnable implements Runnable
{
  private final Action action;

  ActionRunnable(Action action)
  {
    this.action = action;
  }

  @Override
  public void run()
  {
    action.actionPerformed(new SourcedActionEvent(this, this, 1001, null));
  }
}
