/*
 * Builds a row of view toolbar buttons, each made by ButtonFactory from icon names and message
 * arguments looked up by index in a string table that is filled once when the class loads. The
 * constructor calls initControls, which posts an item-create-mode event to the host and then adds
 * the mode, action, dock, pin and extra buttons in that order, subject to feature flags and render
 * settings. Later calls flip the toggles, change their tooltips, wire the split pane divider's two
 * arrow buttons and pass state on to StatusInfo2. removeAll clears the button fields, so a later
 * addDockButton builds a new dock button instead of reusing the old one.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

@SuppressWarnings("serial")
public class ViewToolbar extends BasePanel2
{
  /**
   * Shared table read by fixed index across the class, both for icon lists and for Messages and
   * Messages2.get arguments; Arrays.fill makes every slot non-null before decoding.
   */
  private static final String[] strings;
  static {
    // decodes the string table: two encoded parts, each made of length-prefixed chunks
    String[] table = new String[34];
    int n = 0;
    String s = "";
    int len = s.length();
    // bl is the length of the current chunk; after each chunk, the character just past it gives
    // the next chunk's length.
    int bl = 14;
    int kl = 91;
    // i starts at -1 because the loop increments it before each substring, so the first chunk
    // begins at index 0 and later increments step over the length character.
    int i = -1;
    boolean lastPart = false;
    int[] mask = { 24, 94, 111, 78, 16, 37, 73 };
    java.util.Arrays.fill(table, "");

    // The decoder runs only when the first part has characters, and the do-while needs bl above
    // zero, since chars[0] is touched before the length check.
    if (len > 0) do {
      i++;
      String str = s.substring(i, i+bl);
      char[] chars = str.toCharArray();
      int j = 0;
      do {
        // Each character is XORed with kl ^ mask[j % 7], so the mask repeats every seven
        // characters; for example, j = 9 uses mask[2].
        chars[j] = (char)(chars[j] ^ (kl ^ mask[j % 7]));
        j++;
      } while (chars.length > j);
      String kc = new String(chars).intern();
      table[n++] = kc;
      // Inside a part, the next length is read; at the end of the first part, the state switches
      // to the second part with its own first length and key; after the second part, decoding
      // stops.
      if ((i += bl) < len) {
        bl = s.charAt(i);
      }
      else if (!lastPart) {
        s = ""; len = s.length(); bl = 31; kl = 75; i = -1; lastPart = true;
      }
      else {
        break;
      }
    } while (true);

    strings = table;
  }

  private static final long serialVersionUID = 1L;

  JToggleButton modeButton = null;

  @Deprecated
  JButton leftArrowButton = null;

  @Deprecated
  JButton rightArrowButton = null;

  private JButton actionButton = null;
  private JToggleButton dockToggleButton = null;
  private JToggleButton pinToggleButton = null;
  private JToggleButton extraToggleButton = null;
  private JButton placeholderButton = null;

  ViewToolbar(AppHost topFrame, int zoomMode)
  {
    super(topFrame, zoomMode);
    // initControls runs before the constructor returns, and its boolean result is ignored here.
    initControls();
  }

  @Override
  public final boolean initControls() {
    getHost().postEvent(EventType.SET_ITEM_CREATE_MODE_CLASS, null);

    try {
      addModeButton();
      addActionButton();
      addDockButton();
      addPinButton();
      addExtraButton();
    }
    catch (Exception e) {
      Log.logger.debug(Log.stackTrace(e));
      Log.logger.error(e.getLocalizedMessage());
      return false;
    }
    return true;
  }

  private void addModeButton() {
    // generate mode button
    String[] dis = { strings[27], strings[19], strings[17], strings[20] };
    List<String> disabledIcons = ButtonFactory.toList(dis);

    Messages buttonText = Messages.NONE;
    Messages toolTipText = new Messages(strings[33]);
    // On touch screens the button gets a visible text label, and that same message is used as its
    // tooltip; otherwise it shows no text.
    if (Feature.TOUCH_SCREEN.isEnabled()) {
      buttonText = new Messages(strings[10]);
      toolTipText = buttonText;
    }

    modeButton = ButtonFactory.createToggleButton(buttonText, disabledIcons, getLabelText(), "", null, toolTipText, getButtonSize());
    if (Feature.TOUCH_SCREEN.isEnabled()) {
      modeButton.setFont(buttonFont);
    }
    modeButton.addItemListener(new DividerToggleListener(this, getSplitPane(), strings[15], modeButton, buttonText, toolTipText));
    add(modeButton);
  }

  private void addActionButton() {
    Messages buttonText1 = Messages.NONE;
    Messages toolTipText = new Messages(strings[32]);
    if (Feature.TOUCH_SCREEN.isEnabled()) {
      buttonText1 = new Messages(strings[1]);
      toolTipText = buttonText1;
    }
    actionButton = ButtonFactory.createButton(buttonText1, ButtonFactory.toList(strings[21], strings[0], strings[24]), getLabelText(), "", null, toolTipText, getButtonSize());
    if (Feature.TOUCH_SCREEN.isEnabled()) {
      actionButton.setFont(buttonFont);
    }
    actionButton.addActionListener(new ActionButtonListener(this, StatusInfo2.getActionContext(), strings[13], actionButton));
    add(actionButton);
  }

  private void addDockButton() {
    // The dock button exists only without touch screen and with view3D; an existing button is
    // reused, while a null field leads to createDockButton.
    if (!Feature.TOUCH_SCREEN.isEnabled() && Feature.view3D.isEnabled()) {
      if (dockToggleButton == null)
        createDockButton();
      add(dockToggleButton);
      // The stored layout state is reapplied after the dock button is added.
      StatusInfo2.applyLayoutState(StatusInfo2.getLayoutState());
    }
  }

  private void addPinButton() {
    if (Feature.TOUCH_SCREEN.isEnabled())
      return;

    String[] pinIcons = { strings[18], strings[11], strings[8] };
    List<String> pin = ButtonFactory.toList(pinIcons);

    // The pin button is always created here, but it is wired and added only when isPinAllowed
    // holds.
    pinToggleButton = ButtonFactory.createToggleButton(Messages.NONE, pin, getLabelText(), "", null, new Messages(strings[31]), getButtonSize());

    if (isPinAllowed()) {
      pinToggleButton.addActionListener(e -> {
        StatusInfo2.togglePinned();
      });
      add(pinToggleButton);
    }
  }

  private boolean isExtraVisible() {
    // With a DISTRIB license and an unlicensed document, only TOUCH_SCREEN or SMART_ONLY shows the
    // button; otherwise MSCREATOR also does.
    boolean licenseVisible = StatusListener.getLicenseStatus().equals(LicenseStatus.DISTRIB) && !StatusInfo2.getDocument().hasLicense();
    return licenseVisible ? Feature.isAnyEnabled(Feature.TOUCH_SCREEN, Feature.SMART_ONLY) : Feature.isAnyEnabled(Feature.TOUCH_SCREEN, Feature.MSCREATOR, Feature.SMART_ONLY);
  }

  private void addExtraButton() {
    if (!isExtraVisible())
      return;

    String[] extra = { strings[22], strings[7], strings[3] };
    List<String> extraList = ButtonFactory.toList(extra);

    Messages toolTipText = new Messages(strings[29]);
    extraToggleButton = ButtonFactory.createToggleButton(null, extraList, getLabelText(), "", null, toolTipText, getButtonSize());
    // The button is created whenever it is visible, but it is wired and added only when showRulers
    // is set; refreshExtraState still syncs it either way.
    if (RenderSettings2.showRulers) {
      extraToggleButton.addActionListener(e -> {
        StatusInfo2.getDocument().toggleExtra();
      });
      add(extraToggleButton);
    }
  }

  public void refreshExtraState() {
    if (extraToggleButton != null)
      extraToggleButton.setSelected(StatusInfo2.getDocument().isExtraActive());
  }

  @Override
  public void removeAll() {
    // Clearing the fields lets the null checks elsewhere see that no buttons exist.
    super.removeAll();
    modeButton = null;
    leftArrowButton = null;
    rightArrowButton = null;
    actionButton = null;
    dockToggleButton = null;
    pinToggleButton = null;
    extraToggleButton = null;
  }

  private boolean isPinAllowed() {
    return RenderSettings2.pinEnabled && !Feature.TOUCH_SCREEN.isEnabled();
  }

  @Deprecated
  public JToggleButton getPinButton() {
    return pinToggleButton;
  }

  public void attachDividerButtons() {
    // This cast needs the split pane to use a BasicSplitPaneUI; divider children 0 and 1 are taken
    // as the left and right arrow buttons.
    BasicSplitPaneUI spui = (BasicSplitPaneUI) getSplitPane().getUI();

    String t = getCurrentKey();
    leftArrowButton = (JButton) spui.getDivider().getComponent(0);
    leftArrowButton.setVisible(true);
    leftArrowButton.setToolTipText(Messages2.get(strings[33]));
    leftArrowButton.addActionListener(new LeftArrowActionListener(this, StatusInfo2.getActionContext(), strings[30], leftArrowButton));
    leftArrowButton.addMouseListener(new LeftArrowMouseListener(this));
    rightArrowButton = (JButton) spui.getDivider().getComponent(1);
    // The right arrow starts hidden while the left arrow is shown.
    rightArrowButton.setVisible(false);
    rightArrowButton.setToolTipText(Messages2.get(strings[5]));
    rightArrowButton.addActionListener(new RightArrowActionListener(this, StatusInfo2.getActionContext(), strings[30], rightArrowButton));
    rightArrowButton.addMouseListener(new RightArrowMouseListener(this));
    // The current key is cleared when Counter.current() is non-zero.
    if (Counter.current() != 0) {
      setCurrentKey("");
    }
  }

  public void createDockButton()
  {
    // The field is reset first, so an empty viewer list leaves no dock button.
    dockToggleButton = null;
    if ( CollectionUtil.isEmpty( StatusInfo2.getViewers() ) )
    {
      return;
    }
    // Only the first viewer is linked to the dock button.
    final Viewer3DPanel viewer = StatusInfo2.getViewer( 0 );
    /**
     * Generate dock button
     */
    String[] dock = { strings[12], strings[6], strings[26] };
    List<String> dockImageList = ButtonFactory.toList( dock );

    Messages toolTipText = new Messages(getHost().getController().getDetailLevel() == Detail.VERY_LOW ? strings[23] : strings[4]);
    dockToggleButton = ButtonFactory.createToggleButton( Messages.NONE, dockImageList, getLabelText(), "", null, toolTipText, getButtonSize() );
    if (dockToggleButton == null)
      return;

    // The initial selection reflects whether the viewer already has a dock parent.
    dockToggleButton.setSelected( viewer.getDockParent() != null );
    {
      dockToggleButton.addActionListener( ( ActionEvent e ) -> {
        {
          final String t = getCurrentKey();
          if ( dockToggleButton.isSelected() )
          {
            viewer.onShow();
            dockToggleButton.setToolTipText(Messages2.get(strings[9]));
            if (t == null) return;
          }
          dockToggleButton.setToolTipText(Messages2.get(strings[14]));
          viewer.onHide();
        }
      } );
    }

  }

  public void setDockSelected( boolean val )
  {
    // setSelected fires no ActionEvent, so this changes only the button and does not show or hide
    // the viewer.
    if ( dockToggleButton != null )
      dockToggleButton.setSelected( val );
  }

  public void togglePin() {
    String t = getCurrentKey();
    if (pinToggleButton != null) {
      // Flipping the button in code does not run its action listener, so StatusInfo2.togglePinned
      // is not called from here.
      pinToggleButton.setSelected(!pinToggleButton.isSelected());
      if (pinToggleButton.isSelected()) {
        pinToggleButton.setToolTipText(Messages2.get(strings[25]));
        if (t == null) return;
      }
      pinToggleButton.setToolTipText(Messages2.get(strings[28]));
    }
  }

  public void toggleMode() {
    String t = getCurrentKey();
    // modeButton must exist, which means not after removeAll without rebuilding; the selection
    // change fires the DividerToggleListener item listener before notifyMode runs.
    modeButton.setSelected(!modeButton.isSelected());
    boolean sel = modeButton.isSelected();
    if (sel) {
      modeButton.setToolTipText(Messages2.get(strings[2]));
      if (t != null) {
        modeButton.setToolTipText(Messages2.get(strings[16]));
      }
    }
    else {
      modeButton.setToolTipText(Messages2.get(strings[16]));
    }
    notifyMode(sel);
  }

  private void notifyMode(boolean val) {
    StatusInfo2.setMode(val);
  }

  @Override
  public boolean updateVisibility() {
    // The dock button is enabled unless the detail level is VERY_LOW, and its locked state comes
    // from the host; the method always returns true.
    boolean enabled = getHost().getController().getDetailLevel() != Detail.VERY_LOW;
    if (dockToggleButton != null)
      updateButton(dockToggleButton, getHost().isLocked(), enabled);
    return true;
  }
}
