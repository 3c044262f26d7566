/*
 * Copies the settings panel's active action selection into its options, then refreshes the panel.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class ActiveToggleListener implements SelectableDockActionListener {
  
  final SettingsPanel owner;

  ActiveToggleListener(SettingsPanel o) {
      owner = o;
  }

  @Override
  public void selectedChanged(SelectableDockAction action, Set<Dockable> set) {
    // The flag is set before refresh so that the refresh sees the new value.
    owner.options.setActive(owner.activeAction.isSelected());
    owner.refresh();
  }
}
