/*
 * Builds tab panels inside a parent panel and reads per-tab settings from a PropertyMap. addTab
 * creates one JTabbedPane in the parent on its first call and records the newest panel.
 * collapseTabs undoes this when at most one tab is left, putting that panel straight into the
 * parent. The static getters build a key from a base name in stringTable plus an optional postfix,
 * and several fall back to the key without the postfix. createTablePanel connects a
 * SimpleTreeTable to a TabSource's model, picks its keys from the settings and adds the result
 * through addTab.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class TabPanelHelper
{
  public static final int DEFAULT_SIZE = 18;

  /**
   * Holds either the tabbed pane or, after collapseTabs, the single remaining panel.
   */
  protected JPanel parentPanel;
  /**
   * Stays null until the first addTab and becomes null again after collapseTabs.
   */
  protected JTabbedPane tabbedPane = null;
  /**
   * Last panel passed to addTab; collapseTabs moves it back into parentPanel.
   */
  private JPanel currentPanel = null;

  private static final String[] stringTable;
  /**
   * Keys that createTablePanel uses when no string setting exists for the source's name.
   */
  protected static final String[] defaultKeys;
  public static final String stringA, stringB, stringC, stringD, stringE;

  static
  {
    // unpacks the string table: each length-prefixed segment is XOR-decoded with a seed and a 7-step mask
    final String[] array = new String[25];
    // Prefilling means no slot is ever null, whatever the loop below stores.
    java.util.Arrays.fill(array, "");
    int index = 0;
    String input = "";
    int stringLength = input.length();
    char segmentLength = 16;
    int offset = -1;
    int seed = 87;
    boolean secondInput = false;
    while (stringLength > 0)
    {
      // Steps over the length character that comes before each segment; starting at -1 makes the
      // first step land on 0.
      offset += 1;
      final String sub = input.substring(offset, offset + segmentLength);
      final char[] originalArray = sub.toCharArray();
      int offset2 = 0;
      // the first character is decoded before any bounds check
      do
      {
        final char ch = originalArray[offset2];
        final char mask;
        switch (offset2 % 7)
        {
          case 0:
            mask = 59;
            break;
          case 1:
            mask = 57;
            break;
          case 2:
            mask = 45;
            break;
          case 3:
            mask = 124;
            break;
          case 4:
            mask = 46;
            break;
          case 5:
            mask = 99;
            break;
          default:
            mask = 22;
        }
        originalArray[offset2] = (char) (ch ^ (seed ^ mask));
        offset2 += 1;
      }
      while (offset2 < originalArray.length);
      array[index++] = new String(originalArray).intern();
      // Moves past the segment; if input remains, the character there gives the next segment's
      // length.
      if ((offset += segmentLength) < stringLength)
      {
        segmentLength = input.charAt(offset);
        continue;
      }
      // When the second input runs out the loop ends; when the first runs out, the state is reset
      // to read the second.
      if (secondInput)
        break;

      // the second packed string is decoded with its own seed
      input = "";
      stringLength = input.length();
      segmentLength = 83;
      offset = -1;
      seed = 117;
      secondInput = true;
    }

    // These fixed entries overwrite decoded slots. Pairs such as 14 and 1, 2 and 11, or 21 and 0
    // share a value, so a getter's postfixed key and its fallback key differ only by the postfix.
    stringTable = array;
    stringTable[19] = "columns";
    stringTable[6] = "nodes";
    stringTable[7] = "tree";
    stringTable[20] = "target";
    stringTable[14] = "strings";
    stringTable[1] = "strings";
    stringTable[2] = "list";
    stringTable[11] = "list";
    stringTable[21] = "settings";
    stringTable[0] = "settings";
    stringTable[3] = "keys";
    stringTable[22] = "size";
    stringTable[15] = "enabled";
    stringTable[16] = "false";
    stringTable[10] = "label";

    stringA = stringTable[19];
    stringB = stringTable[4];
    stringC = stringTable[6];
    stringD = stringTable[7];
    stringE = stringTable[5];

    defaultKeys = new String[]{stringTable[12], stringTable[23], stringTable[13]};

  }

  public static Color accentColor = new Color(0.0f, 0.5f, 0.0f);

  public TabPanelHelper(JPanel parentPanel)
  {
    this.parentPanel = parentPanel;
  }

  /**
   * params must not be null here, because getStringSetting reads from it without a check.
   */
  public JPanel createTablePanel(TabSource source, PropertyMap params, SimpleTreeTable secondTable)
  {
    String name = source.getName();
    int state = SimpleTreeTable.getSharedFlag();
    source.setTable(secondTable);
    secondTable.setTreeTableModel(source.getModel().createTableModel());
    secondTable.setAutoCreateRowSorter(true);
    secondTable.setHorizontalScrollEnabled(true);

    secondTable.onStopped(null);
    // A comma-separated string setting keyed by the source's name replaces the default keys; for
    // example "a,b" gives {"a","b"}.
    String[] keys = defaultKeys;

    String stringSetting = getStringSetting(params, name);
    if (stringSetting != null)
      keys = stringSetting.split(",");

    RowTablePanel rowTablePanel = new RowTablePanel(source.getModel(), keys);
    rowTablePanel.attachTable(secondTable);

    // An Editor built from three table entries supplies the layout, and two other entries are the
    // constraints for the row panel and the scrolled table.
    JPanel panel = new JPanel((new Editor(stringTable[24], stringTable[9], stringTable[18])).createLayout());
    panel.add(rowTablePanel, stringTable[8]);
    panel.add(new JScrollPane(secondTable), stringTable[17]);
    this.addTab(panel, source.getTitle(), source.getIcon(), source.getToolTip());
    // Counter is increased only when the shared flag read on entry was nonzero.
    if (state != 0)
      Counter.setCount(Counter.getCount() + 1);
    return panel;
  }

  /**
   * Every call appends the panel as a new tab and makes it the current panel.
   */
  public void addTab(JPanel panel, String title, Icon icon, String tip)
  {
    if (tabbedPane == null)
    {
      tabbedPane = new JTabbedPane();
      parentPanel.add(tabbedPane);
    }
    currentPanel = panel;
    tabbedPane.addTab(title, icon, panel, tip);
  }

  /**
   * Returns an empty BorderLayout panel, already added as a tab without an icon, for the caller to
   * fill.
   */
  public JPanel createTabPanel(GroupOwner source)
  {
    JPanel panel = new JPanel(new BorderLayout());
    this.addTab(panel, source.getTitle(), null, source.getToolTip());
    return panel;
  }

  /**
   * Does nothing until a tab exists; with one tab left, the tab strip is replaced by its panel.
   */
  public void collapseTabs()
  {
    if ((getCurrentPanel() != null) && (tabbedPane != null) && (tabbedPane.getTabCount() <= 1))
    {
      parentPanel.remove(tabbedPane);
      // Takes the last tab out of the pane before its panel is added directly to parentPanel.
      tabbedPane.removeTabAt(0);
      tabbedPane = null;
      parentPanel.add(getCurrentPanel());
    }
  }

  /**
   * Parses raw string settings into typed values stored under the same postfixed keys. A null
   * result is replaced by a new map, otherwise it is filled in place. With postfix "2", a
   * "columns2" value of "a,b" becomes {"a","b"}.
   */
  public static PropertyMap copyPrefixedSettings(PropertyMap params, PropertyMap result, String postfix)
  {
    String stringA = TabPanelHelper.stringA;
    String stringC = TabPanelHelper.stringC, stringD = TabPanelHelper.stringD;

    // A postfix that CollectionUtil.isEmpty reports as empty adds nothing to the keys.
    postfix = (CollectionUtil.isEmpty(postfix) ? "" : "" + postfix);
    String stringAKey = stringA + postfix;
    String targetKey = stringTable[20] + postfix;
    String stringCKey = stringC + postfix;
    String stringDKey = stringD + postfix;

    if (result == null)
      result = new PropertyMap();
    if (params.containsKey(stringAKey))
      result.put(stringAKey, ((String) params.get(stringAKey)).split(","));

    if (params.containsKey(stringCKey))
    {
      String nodesValue = (String) params.get(stringCKey);
      // A null nodes value is skipped; the tree value below goes to parseTree even when it is
      // null.
      if (nodesValue != null)
        result.put(stringCKey, ConfigParser.parseNodes(nodesValue));
    }

    if (params.containsKey(stringDKey))
    {
      String treeValue = (String) params.get(stringDKey);
      result.put(stringDKey, ConfigParser.parseTree(treeValue));
    }

    // the setting's value names the key under which the postfix is stored
    if (params.containsKey(targetKey))
    {
      // For example, "target2"="sel" stores "2" under the key "sel".
      result.put((String) params.get(targetKey), postfix);
    }

    return result;
  }

  /**
   * Reads "strings"+postfix, falling back to plain "strings"; the stored value must be a String[],
   * or the cast throws ClassCastException.
   */
  public static String[] getStringArraySetting(PropertyMap params, String postfix)
  {
    if (params == null)
    {
      return null;
    }
    postfix = (CollectionUtil.isEmpty(postfix) ? "" : "" + postfix);

    String[] result = (String[]) params.get(stringTable[14] + postfix);
    if (result == null)
    {
      result = (String[]) params.get(stringTable[1]);
    }
    return result;
  }

  /**
   * Uses the same lookup as getStringArraySetting with the "list" base and an unchecked List cast.
   */
  public static List<PropertyMap> getListSetting(PropertyMap params, String postfix)
  {
    if (params == null)
    {
      return null;
    }
    postfix = (CollectionUtil.isEmpty(postfix) ? "" : "" + postfix);

    List<PropertyMap> result = (List<PropertyMap>) params.get(stringTable[2] + postfix);
    if (result == null)
    {
      result = (List<PropertyMap>) params.get(stringTable[11]);
    }
    return result;
  }

  /**
   * Reads "settings"+postfix, falling back to plain "settings"; returns null if both are missing.
   */
  public static PropertyMap getSubSettings(PropertyMap params, String postfix)
  {
    if (params == null)
    {
      return null;
    }
    postfix = (CollectionUtil.isEmpty(postfix) ? "" : "" + postfix);
    PropertyMap result = (PropertyMap) params.get(stringTable[21] + postfix);
    if (result == null)
    {
      result = (PropertyMap) params.get(stringTable[0]);
    }
    return result;
  }

  /**
   * Has no fallback key and no null check on params.
   */
  public static String getStringSetting(PropertyMap params, String postfix)
  {
    postfix = (CollectionUtil.isEmpty(postfix) ? "" : "" + postfix);
    return (String) params.get(stringTable[3] + postfix);
  }

  /**
   * Reads "size"+postfix without a fallback, giving DEFAULT_SIZE (18) when the map or key is
   * missing; a non-numeric value throws NumberFormatException.
   */
  public static int getIntSetting(PropertyMap params, String postfix)
  {
    if (params == null)
    {
      return DEFAULT_SIZE;
    }
    String fixed = (CollectionUtil.isEmpty(postfix) ? "" : "" + postfix);
    String key = stringTable[22] + fixed;
    if (params.containsKey(key))
    {
      return Integer.parseInt((String) params.get(key));
    }
    return DEFAULT_SIZE;
  }

  /**
   * Only the value "false", in any letter case, disables a tab: "FALSE" gives false, while "no" or
   * a missing key gives true.
   */
  public static boolean isTabEnabled(PropertyMap params, String postfix)
  {
    if (params == null)
    {
      return true;
    }
    String fixed = (CollectionUtil.isEmpty(postfix) ? "" : "" + postfix);
    String key = stringTable[15] + fixed;
    if (params.containsKey(key))
    {
      String value = (String) params.get(key);
      if (value.equalsIgnoreCase(stringTable[16]))
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Reads "label"+postfix with no fallback to the key without the postfix.
   */
  public static String getLabelSetting(PropertyMap params, String postfix)
  {
    if (params == null)
    {
      return null;
    }
    String fixed = (CollectionUtil.isEmpty(postfix) ? "" : "" + postfix);
    String key = stringTable[10] + fixed;
    return (String) params.get(key);
  }

  public JPanel getCurrentPanel()
  {
    return currentPanel;
  }

  /**
   * Returns the tabbed pane while it exists, otherwise the current panel, which is null before any
   * tab is added.
   */
  public Component getVisibleComponent()
  {
    return tabbedPane != null ? tabbedPane : currentPanel;
  }
}
