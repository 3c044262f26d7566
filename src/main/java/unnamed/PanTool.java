/*
 * A ToolBase entry tied to an IconStatsPanel: the panel's iconLabel serves as the tool's
 * component, and the tool adds one label text built when the class is initialized. The item,
 * mapping and accelerator go to ToolBase unchanged.
 */
package unnamed;

import java.util.List;

import javax.swing.JComponent;

class PanTool extends ToolBase
  {
  /**
   * getComponent() reads iconLabel from this panel on every call, so it returns whatever label the
   * panel holds at that moment.
   */
  final IconStatsPanel owner;

  private static final String entryText;

  /**
   * Builds entryText by XORing each char with set ^ mask, where the mask is chosen by the char's
   * index modulo 7, then interns it.
   */
  static
    {
    char[] chars = "".toCharArray();
    int len = chars.length;
    int pick = 0;
    int set = 36;
    // with one char or less the first char is decoded before the bounds check
    boolean toggle = true;
    while (!toggle || pick < len)
      {
        int mask;
        switch (pick % 7)
          {
          case 0:
            mask = 77;
            break;
          case 1:
            mask = 53;
            break;
          case 2:
            mask = 89;
            break;
          case 3:
            mask = 3;
            break;
          case 4:
            mask = 92;
            break;
          case 5:
            mask = 6;
            break;
          default:
            mask = 58;
            break;
          }
        chars[pick] = (char) (chars[pick] ^ (set ^ mask));
        pick++;
        toggle = true;
      }
    entryText = new String(chars).intern();
    }

  PanTool(final IconStatsPanel statsPanel, final Messages mapping,
      final ItemType itemType, final Accelerator accelerator)
    {
    super(mapping, itemType, accelerator);
    this.owner = statsPanel;
    }

  @Override
  public JComponent getComponent()
    {
    return owner.iconLabel;
    }

  /**
   * The hint is ignored; the single entry is appended and the result of list.add is returned.
   */
  @Override
  public boolean addLabels(final List<String> list, final int hint)
    {
    return list.add(entryText);
    }
  }
