/*
 * Builds a bordered notification card: a header row with an icon, an upper-cased title, a primary
 * button, a right button, the current date, a status label and a toggle that shows or hides an
 * extra panel holding a subtitle, left and middle buttons and a wrapping, editable text area.
 * Text, tooltips and listeners are set through the public setters, while the item list, selected
 * index and display mode are plain state served through the Component3 methods. A ComponentFactory
 * handler supplies the primary button's listener, receives refresh requests and is detached on
 * removal. Layout constraints, icon names and default texts come by index from the static strings
 * table.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class NotificationPanel
  extends JPanel
  implements Component3
{
  private static final long        serialVersionUID = 7318150672720215839L;

  private static final String      TITLE_PREFIX;
  private static final String      BODY_PREFIX;

  /**
   * Starts with two entries from the string table; getItems returns this same list, so callers see
   * and make live changes.
   */
  private List<String>             items            = new ArrayList<String>();

  /**
   * Always this object; used inside the listener lambdas and returned by applyState.
   */
  private NotificationPanel        self;

  private JPanel                   extraPanel;

  @NonNull
  private ComponentFactory                 handler;

  /**
   * -1 until setSelectedIndex is called; this class only stores and returns it.
   */
  private int                      selectedIndex    = -1;

  private static final ItemKind    notificationType;
  private JLabel                   titleLabel;
  private JLabel                   subtitleLabel;
  private JButton                  leftButton;
  private JButton                  middleButton;
  private JButton                  toggleButton;
  private JTextArea                bodyArea;
  private JLabel                   statusLabel;

  private JButton                  rightButton;

  /**
   * Starts as HOVER; applyState overwrites it, and the extra-panel toggle asks the view to update
   * only while it is HOVER.
   */
  private DisplayMode              mode             = DisplayMode.HOVER;

  /**
   * Filled lazily by modeMap and then reused on later calls.
   */
  private static volatile int[]    modeSwitchMap;

  private static final String[]    strings;

  public NotificationPanel(@NonNull ComponentFactory aHandler)
  {
    super();
    // Read once here; a value of zero makes the constructor increment Counter's count as its final
    // step.
    final int gap = FilterPanel.getGapSize();

    setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
    handler = aHandler;
    self = this;

    items.add(strings[28]);
    items.add(strings[2]);

    // Two-pixel rounded line border shown while the extra panel is open; baseBorder, the etched
    // one, is used otherwise.
    final LineBorder noti_blue = new LineBorder(new Color(0, 0, 0), 2, true);
    final EtchedBorder left_red = new EtchedBorder(EtchedBorder.LOWERED, null, null);
    final EtchedBorder baseBorder = left_red;

    // Replaces the bevel border set at the start of the constructor, so the panel starts with the
    // etched border.
    self.setBorder(baseBorder);
    this.setLayout(new MigLayout(strings[12], strings[41], strings[11]));

    // header panel
    JPanel headerPanel = new JPanel();
    headerPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
    this.add(headerPanel, strings[4]);
    headerPanel.setLayout(new MigLayout(strings[31], strings[3], strings[23]));

    JLabel icon = new JLabel();
    icon.setIcon(IconLoader.loadIconFromDirAndName(strings[8],
      strings[0],
      14));
    headerPanel.add(icon, strings[14]);

    titleLabel = new JLabel(strings[33]);
    titleLabel.setFont(new Font(strings[20], Font.BOLD, 11));
    headerPanel.add(titleLabel, strings[17]);

    toggleButton = new JButton();

    toggleButton.addActionListener(e -> aHandler.createActionListener(self));

    toggleButton.setIcon(IconLoader.loadIconFromDirAndName(strings[8],
      strings[27],
      16));

    toggleButton.setMaximumSize(new Dimension(40, 40));

    // Registers the handler's listener for this panel on the primary button; it is skipped when no
    // handler was passed.
    if (handler != null) {
      toggleButton.addActionListener(handler.createActionListener(self));
    }

    headerPanel.add(toggleButton, strings[36]);

    JLabel dateLabel = new JLabel();

    String    dateText = DateFormatter.currentDate();
    rightButton = new JButton("");

    // No-op placeholder; behaviour for the right button comes from addRightListener.
    ActionListener rightListener = e -> {};
    
    rightButton.addActionListener(rightListener);

    String strings8 = strings[15];

    String strings10 = strings[30];
    Icon icon2 = IconLoader.loadIconFromDirAndName(strings8,
      strings10, 16);
    rightButton.setIcon(icon2);
    rightButton.setMaximumSize(new Dimension(40, 40));
    rightButton.setMargin(new Insets(0, 0, 0, 0));
    headerPanel.add(rightButton, strings[35]);
    
    dateLabel.setText(dateText);
    headerPanel.setBackground(null);
    headerPanel.add(dateLabel, strings[6]);

    statusLabel = new JLabel(strings[1]);
    headerPanel.add(statusLabel, strings[7]);

    JToggleButton b = new JToggleButton();

    Icon icon1 = IconLoader.loadIconFromDirAndName(strings[8],
      strings[5],
      16);
    
    b.setIcon(icon1);
    b.setMaximumSize(new Dimension(40, 30));

    // Shows or hides the extra panel and switches the border accordingly.
    b.addActionListener(e -> {
      int gapSize = FilterPanel.getGapSize();

      extraPanel.setVisible(b.isSelected());

      if (b.isSelected()) {
        self.setBorder(noti_blue);
        if(gapSize == 0) {
          self.setBorder(baseBorder);
        }
      } else {
        self.setBorder(baseBorder);
      }
      if (mode == DisplayMode.HOVER) {
        Controller.getInstance().getView().update(self);
      }
    });

    headerPanel.add(b, strings[19]);

    extraPanel = new JPanel();
    this.add(extraPanel, strings[40]);
    extraPanel.setLayout(new MigLayout(strings[31], strings[22], strings[24]));

    JPanel extraToolbar = new JPanel();
    extraPanel.add(extraToolbar, strings[16]);

    extraToolbar.setLayout(new MigLayout(strings[31], strings[32], strings[39]));

    subtitleLabel = new JLabel(strings[13]);

    extraToolbar.add(subtitleLabel, strings[10]);

    middleButton = new JButton();

    String strings9 = strings[18];

    Icon icon3 = IconLoader.loadIconFromDirAndName(strings[8],
      strings9, 16);

    middleButton.setIcon(icon3);
    leftButton = new JButton();

    String strings11 = strings[25];

    icon3 = IconLoader.loadIconFromDirAndName(strings[8],
      strings11, 16);
    leftButton.setIcon(icon3);

    extraToolbar.add(leftButton, strings[29]);
    extraToolbar.add(middleButton, strings[34]);

    JScrollPane scrollPane = new JScrollPane();
    
    // This local shadows the mode field; with no horizontal scroll bar and word wrapping on, long
    // body text wraps at word boundaries instead of scrolling sideways.
    int mode = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
    scrollPane.setHorizontalScrollBarPolicy(mode);

    extraPanel.add(scrollPane, strings[26]);

    bodyArea = new JTextArea();

    bodyArea.setRows(1);
    bodyArea.setColumns(1);
    bodyArea.setWrapStyleWord(true);
    bodyArea.setLineWrap(true);
    bodyArea.setText(strings[38]);
    bodyArea.setEditable(true);

    scrollPane.setViewportView(bodyArea);

    // The watcher gets this panel and is told of every edit, including text set through setBody.
    bodyArea.getDocument().addDocumentListener(new DocumentWatcher(this));

    // toggleButton is a plain JButton that nothing selects, so the extra panel starts hidden until
    // the JToggleButton is pressed.
    boolean isToggleVisible = toggleButton.isSelected();

    extraPanel.setVisible(isToggleVisible);

    // Uses the gap size read at the top of the constructor; each panel built while it is zero adds
    // one to Counter's count.
    if (gap == 0) {
      int startCounter = Counter.getCount();
      startCounter++;
      Counter.setCount(startCounter);
    }
  }

  @Override
  public void setTitle(String text)
  {
    // Titles longer than 50 characters are cut to their first 24: a 60-character title becomes 24
    // characters, while a 50-character title stays whole. The result is upper-cased, then the
    // handler is asked to refresh.
    int textLength = text.length();
    if (textLength > 50) {
      text = text.substring(0, 24);
    }
    titleLabel.setText(text.toUpperCase());
    refresh();
  }

  @Override
  public String getTitle()
  {
    return titleLabel.getText();
  }

  public void setSubtitle(String text)
  {
    // The subtitle is always shown after the prefix stored at strings[37].
    String subtitleLabelString = strings[37];
    String setTextString = subtitleLabelString + text;
    subtitleLabel.setText(setTextString);
  }

  public void setStatus(String text)
  {
    statusLabel.setText(text);
  }

  /**
   * Replacing the text also notifies the DocumentWatcher attached in the constructor.
   */
  public void setBody(String text)
  {
    bodyArea.setText(text);
  }

  public void addLeftListener(final ActionListener listener)
  {
    leftButton.addActionListener(listener);
  }

  public void setLeftTooltip(final String name)
  {
    leftButton.setToolTipText(name);
  }

  public Component getLeftButton()
  {
    return leftButton;
  }

  public void addMiddleListener(final ActionListener listener)
  {
    middleButton.addActionListener(listener);
  }

  public void setMiddleTooltip(final String name)
  {
    middleButton.setToolTipText(name);
  }

  public Component getMiddleButton()
  {
    return middleButton;
  }

  public void addRightListener(final ActionListener listener)
  {
    rightButton.addActionListener(listener);
  }

  public void setRightTooltip(final String name)
  {
    rightButton.setToolTipText(name);
  }

  public Component getRightButton()
  {
    return rightButton;
  }

  @Override
  public void setSelectedIndex(final int selectedIndex)
  {
    // Stored without a range check; any int, including negative values, is kept as given.
    this.selectedIndex = selectedIndex;
  }

  @Override
  public int getSelectedIndex()
  {
    return selectedIndex;
  }

  @Override
  public ItemKind getMessageType()
  {
    return notificationType;
  }

  @Override
  public Component applyState(DisplayMode aMode)
  {
    int gapSize = FilterPanel.getLayoutFlag();

    mode = aMode;
    // HOVER clears the primary button's text and icon; when the layout flag is nonzero it falls
    // through into LIST, which loads an icon. So HOVER with flag 0 leaves no icon, HOVER with flag
    // 1 ends with the icon, and LIST always has it.
    switch (mode) {
      case HOVER: {
        getPrimaryButton().setText("");
        getPrimaryButton().setIcon(null);
        if(gapSize == 0) {
          break;
        }
      }
      case LIST: {
        getPrimaryButton().setText("");
        getPrimaryButton().setIcon(
            IconLoader.loadIconFromDirAndName(strings[9],
                                              strings[21],
                                              16));
        break;
      }
    }
    // Returns this same panel, left-aligned and non-opaque.
    self.setAlignmentX(0.0f);

    getPreferredSize();
    self.setOpaque(false);
    return self;
  }

  @Override
  public void refresh()
  {
    // Delegates to the handler given to the constructor.
    handler.refresh();
  }

  @Override
  public AbstractButton getPrimaryButton()
  {
    return toggleButton;
  }

  @Override
  public List<String> getItems()
  {
    return items;
  }

  @Override
  public void addItem(String item)
  {
    items.add(item);
  }

  @Override
  public void addItems(String[] items)
  {
    // Adds in array order; duplicates are kept.
    for (String item: items) {
      this.items.add(item);
    }
  }

  @Override
  public void removeItems(String[] items)
  {
    // List.remove(Object) drops only the first equal entry for each element given, and entries
    // that are not present are ignored: items [a, a, b] with {a} leaves [a, b].
    for (String item: items) {
      this.items.remove(item);
    }
  }
  
  @Override
  public void removeItem(String item)
  {
    this.items.remove(item);
  }

  @Override
  public void onRemoved()
  {
    // Tells the handler this panel is gone.
    handler.detach(this);
  }

  @Override
  @Nullable
  public MultiValueStore getInfo()
  {
    // Always returns null for this panel type.
    return null;
  }

  @Override
  public void setDescription(String aName, String someDataString)
  {}

  @Override
  public void showText(final String text)
  {
    setBody(text);
  }

  /**
   * Returns the cached array or builds one that maps HOVER's ordinal to 1 and LIST's to 2, leaving
   * other constants at 0. Each entry is guarded separately, so a constant missing at run time only
   * leaves its slot at 0.
   */
  static int[] modeMap() {
    try {
      int[] map = modeSwitchMap;
      if (map != null) {
        return map;
      }
    } catch (NoSuchFieldError e) {
      throw wrapError(e);
    }
    int[] newMap = new int[DisplayMode.values().length];
    try {
      newMap[DisplayMode.HOVER.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      newMap[DisplayMode.LIST.ordinal()] = 2;
    } catch (NoSuchFieldError ignored2) {
    }
    modeSwitchMap = newMap;
    return newMap;
  }

  /**
   * Returns its argument unchanged so the caller can throw it.
   */
  private static NoSuchFieldError wrapError(NoSuchFieldError error) {
    return error;
  }

  static {
    // Decodes the string table.
    String[] decoded = new String[42];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String source = "";
    int length = "".length();
    int groupSize = 12;
    int offset = -1;
    int key = 23;
    boolean lastSource = false;
    // Same scheme as the label table: groups from the source are XORed with key XOR a position
    // mask, interned in order, then one switch to a second source.
    while (length > 0) {
      offset++;
      char[] charArray = source.substring(offset, offset + groupSize).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 65;
            break;
          case 1:
            mask = 80;
            break;
          case 2:
            mask = 124;
            break;
          case 3:
            mask = 58;
            break;
          case 4:
            mask = 65;
            break;
          case 5:
            mask = 50;
            break;
          default:
            mask = 84;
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
      if (lastSource) {
        break;
      }
      source = "";
      length = "".length();
      groupSize = 24;
      offset = -1;
      key = 67;
      lastSource = true;
    }
    strings = decoded;
    // The two prefixes alias entries 31 and 8 of the table, so they take whatever those slots
    // hold.
    BODY_PREFIX = strings[31];
    TITLE_PREFIX = strings[8];
    // Fixed kind that getMessageType returns for every instance.
    notificationType = ItemKind.SUBSCRIPTIONNOTIFICATION;
  }
}
