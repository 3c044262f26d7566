/*
 * Assembles a MigLayout panel that stacks an InfoPanel, a FilterPanel2 and a ContentPanel, then
 * adds the button obtained from the NotificationCenter singleton, with every constraint string
 * taken by index from the static labels table. The constructor hands one Controller to each child
 * as it creates it. setController later stores another Controller and passes it to the same three
 * children, so it works on the children the constructor built. The static initializer fills labels
 * before any instance exists, which lets the constructor index into it.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ControlPanel2
    extends JPanel
{
  private static final long serialVersionUID = 1L;
  /**
   * Controller from the constructor or the last setController call; the three child panels receive
   * this same reference.
   */
  private Controller        controller;

  public InfoPanel getToolbar()
  {
    return toolbar;
  }

  public FilterPanel2 getList()
  {
    return list;
  }

  public ContentPanel getFooter()
  {
    return footer;
  }

  private InfoPanel    toolbar;
  private FilterPanel2 list;
  private ContentPanel footer;

  /**
   * Re-targets the existing children through setContext and setOwner; nothing is rebuilt or
   * re-added to the layout.
   */
  public void setController(Controller controller2)
  {
    controller = controller2;

    InfoPanel tb = getToolbar();
    tb.setContext(controller);

    FilterPanel2 fp = getList();
    fp.setContext(controller);

    ContentPanel info = getFooter();
    info.setOwner(controller);
  }

  public ControlPanel2(Controller controller)
  {
    this.controller = controller;

    String anotherString = labels[3];
    String string = labels[5];
    // MigLayout takes layout, column and row constraints in that order, here labels[4], labels[3]
    // and labels[5].
    this.setLayout(new MigLayout(labels[4], anotherString, string));

    toolbar = new InfoPanel(this.controller);

    String strings = labels[6];
    add(toolbar, strings);

    list = new FilterPanel2(this.controller);

    String strings1 = labels[0];
    this.add(list, strings1);

    footer = new ContentPanel(this.controller);
    footer.setBorder(null);

    String strings2 = labels[1];
    add(footer, strings2);

    NotificationCenter notificationCenter = NotificationCenter.getInstance();

    Counter[] targetArray = FilterPanel2.getSharedState();

    // The notification center registers this panel for hover events and checks directories for the
    // controller before its button is added in the cell given by labels[2].
    notificationCenter.attachHoverListener(this);

    notificationCenter.checkDirectories(controller);

    add(notificationCenter.getButton(), labels[2]);

    // When Counter's flag is nonzero, FilterPanel2's shared state is replaced by a new one-element
    // array whose only slot is null.
    if (Counter.getFlag() != 0) {
      Counter[] emptyArray = new Counter[1];
      FilterPanel2.setSharedState(emptyArray);
    }
  }
  
  /**
   * Seven constraint strings, filled once by the static initializer and read by index 0 to 6 in
   * the constructor.
   */
  private static final String[] labels;

  static {
    // Decodes the label table.
    String[] decoded = new String[7];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String source = "";
    int length = "".length();
    int groupSize = 28;
    int offset = -1;
    int key = 15;
    boolean lastSource = false;
    // Each pass takes groupSize characters after offset, XORs each with key XOR a mask chosen by
    // its position mod 7, and interns the result into the next slot; the character after a group
    // gives the next group's length.
    while (length > 0) {
      offset++;
      char[] charArray = source.substring(offset, offset + groupSize).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 28;
            break;
          case 1:
            mask = 44;
            break;
          case 2:
            mask = 52;
            break;
          case 3:
            mask = 14;
            break;
          case 4:
            mask = 114;
            break;
          case 5:
            mask = 51;
            break;
          default:
            mask = 48;
            break;
        }
        charArray[i] = (char) (charArray[i] ^ (key ^ mask));
        i++;
      } while (i < charArray.length);
      decoded[count++] = new String(charArray).intern();
      offset += groupSize;
      if (offset < length) {
        groupSize = source.charAt(offset);
        continue;
      }
      // After the first source is used up, the loop switches once to a second source with its own
      // key and group size; lastSource ends the loop after that one.
      if (lastSource) {
        break;
      }
      source = "";
      length = "".length();
      groupSize = 19;
      offset = -1;
      key = 22;
      lastSource = true;
    }
    labels = decoded;
  }
}
