/*
 * Builds DockingFrames actions: push buttons with an ActionListener and check actions with a
 * SelectableDockActionListener. The add methods build through the matching create method, append
 * the action to a DefaultDockActionSource and return it so callers can keep it. Every action gets
 * translated text and a sized icon from configureAction; check actions also get a selected icon
 * from a second directory.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleDockAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.awt.event.ActionListener;

public class DockActionFactory {

  /**
   * Entry 1 serves both as TEXT_KEY and as the plain icon directory, and entry 2 as the selected
   * icon directory.
   */
  private static final String[] table;
  static {
	    final String[] strings = new String[4];
	    java.util.Arrays.fill(strings, "");
	    int index = 0;
	    String raw = "";
	    int limit = raw.length();
	    int size = 17;
	    int x = -1;
	    int seed = 69;
	    boolean last = false;
	    // decodes the packed strings, first from one source and then from a second one
	    while (limit > 0) {
	        char[] chars = raw.substring(++x, x + size).toCharArray();
	        int indx = 0;
	        do {
	            int key;
	            switch (indx % 7) {
	                case 0:
	                    key = 13;
	                    break;
	                case 1:
	                    key = 78;
	                    break;
	                case 2:
	                    key = 92;
	                    break;
	                case 3:
	                    key = 102;
	                    break;
	                case 4:
	                    key = 11;
	                    break;
	                case 5:
	                    key = 72;
	                    break;
	                default:
	                    key = 102;
	                    break;
	            }
	            chars[indx] ^= (char) (seed ^ key);
	        } while (++indx < chars.length);
	        strings[index++] = new String(chars).intern();
	        if ((x += size) < limit) {
	            size = raw.charAt(x);
	            continue;
	        }
	        if (last)
	            break;
	        raw = "";
	        limit = raw.length();
	        size = 20;
	        x = -1;
	        seed = 20;
	        last = true;
	    }
	    // Assigned after the loop, and the static block runs before the key constants below are
	    // initialized.
	    table = strings;

  }
  static final String TEXT_KEY = table[1];
  static final String NAME_KEY = table[0];
  static final String ID_KEY = table[3];

  /**
   * Every member is static, so a private constructor keeps out instances.
   */
  private DockActionFactory() {}

  /**
   * The returned action is the instance just added, so its selection can be read later.
   */
  static SimpleSelectableAction.Check addSelectableAction(DefaultDockActionSource actionSource, String iconName, String selectedIconName,
                                        String textKey, int size, SelectableDockActionListener selectableListener) {

	  SimpleSelectableAction.Check action = createSelectableAction(iconName, selectedIconName, textKey, size, selectableListener);
    actionSource.add(new DockAction[]{action});
    return action;
  }

  static SimpleButtonAction addButtonAction(DefaultDockActionSource actionSource, String iconName, String textKey, int size,
                                     ActionListener listener) {

	  // Same pattern as addSelectableAction, for a button whose clicks go to listener.
	  SimpleButtonAction action = createButtonAction(iconName, textKey, size, listener);
    actionSource.add(new DockAction[]{action});
    return action;
  }

  /**
   * Returns an action attached to no source; the listener is added after text and icon are set.
   */
  static SimpleButtonAction createButtonAction(String iconName, String textKey, int size, ActionListener listener) {
	  SimpleButtonAction action = new SimpleButtonAction();
    configureAction(iconName, textKey, size, action);
    action.addActionListener(listener);
    return action;
  }

  static SimpleSelectableAction.Check createSelectableAction(String iconName, String selectedIconName, String textKey, int size,
                                                           SelectableDockActionListener selectableListener) {

	  SimpleSelectableAction.Check action = new SimpleSelectableAction.Check();
    configureAction(iconName, textKey, size, action);
    // Loaded at the same size as the plain icon, but from table[2] rather than table[1].
    action.setSelectedIcon(IconLoader.loadIconFromDirAndName(table[2], selectedIconName, size));
    action.addSelectableListener(selectableListener);
    return action;
  }

  /**
   * textKey goes through Messages2.translate rather than being shown as is, and IconLoader finds
   * iconName in the table[1] directory at the requested size.
   */
  private static void configureAction(String iconName, String textKey, int size, SimpleDockAction dockAction) {
    dockAction.setText(Messages2.translate(textKey));
    dockAction.setIcon(IconLoader.loadIconFromDirAndName(table[1], iconName, size));
  }
}
