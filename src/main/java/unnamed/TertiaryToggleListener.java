/*
 * Mirrors the owner's flip action into its titled state, inverted, so a selected flip passes
 * false.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class TertiaryToggleListener implements SelectableDockActionListener {
  
  final ViewPanel owner;

  TertiaryToggleListener(ViewPanel o) {
      owner = o;
  }

  @Override
  public void selectedChanged(SelectableDockAction action, Set<Dockable> set) {
    // Nothing happens while owner.updating is true.
    if (!owner.updating)
      owner.setTitledState(!owner.flipAction.isSelected());
  }
}
