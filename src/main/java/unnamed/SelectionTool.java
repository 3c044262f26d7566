/*
 * A ToolBase entry tied to a HistogramSettings object, which supplies both the component (its
 * iconLabel) and the accelerator. It adds one label text built when the class is initialized. The
 * accelerator given to the constructor still goes to ToolBase, but getAccelerator() returns the
 * settings object instead.
 */
package unnamed;

import java.util.List;

import javax.swing.JComponent;

class SelectionTool extends ToolBase
  {
  /**
   * The source of both getComponent() and getAccelerator(); it is read on each call.
   */
  final HistogramSettings owner;

  private static final String entryText;

  /**
   * Builds entryText by XORing each char with set ^ mask, where the mask comes from the char's
   * index modulo 7, then interns it.
   */
  static
    {
    char[] chars = "".toCharArray();
    int len = chars.length;
    int pick = 0;
    int set = 57;
    // with one char or less the first char is decoded before the bounds check
    boolean toggle = len > 1;
    while (pick < len)
      {
        int mask;
        switch (pick % 7)
          {
          case 0:
            mask = 55;
            break;
          case 1:
            mask = 22;
            break;
          case 2:
            mask = 11;
            break;
          case 3:
            mask = 69;
            break;
          case 4:
            mask = 87;
            break;
          case 5:
            mask = 87;
            break;
          default:
            mask = 30;
            break;
          }
        chars[pick] = (char) (chars[pick] ^ (set ^ mask));
        pick++;
        toggle = true;
      }
    entryText = new String(chars).intern();
    }

  SelectionTool(final HistogramSettings settings, final Messages mapping,
      final ItemType itemType, final Accelerator accelerator)
    {
    super(mapping, itemType, accelerator);
    this.owner = settings;
    }

  @Override
  public JComponent getComponent()
    {
    return owner.iconLabel;
    }

  /**
   * Returns the settings object rather than the accelerator handed to the constructor; the return
   * type means HistogramSettings is itself an Accelerator.
   */
  @Override
  public Accelerator getAccelerator()
    {
    return owner;
    }

  /**
   * The hint is ignored; one entry is appended and list.add's result is returned.
   */
  @Override
  public boolean addLabels(final List<String> list, final int hint)
    {
    return list.add(entryText);
    }
  }
