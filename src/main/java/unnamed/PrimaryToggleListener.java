/*
 * Mirrors the owner's rotate action into its color mode state, inverted, so selecting rotate
 * passes false.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class PrimaryToggleListener implements SelectableDockActionListener {
  
  final ViewPanel owner;

  PrimaryToggleListener(ViewPanel o) {
      owner = o;
  }

  @Override
  public void selectedChanged(SelectableDockAction action, Set<Dockable> set) {
    // Skipped while owner.updating is set, and the owner's state is then left unchanged.
    if (!owner.updating)
      owner.setColorModeState(!owner.rotateAction.isSelected());
  }
}
