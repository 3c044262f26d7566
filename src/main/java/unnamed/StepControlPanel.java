/*
 * Builds a small Swing panel that nudges the current selection by a typed amount: a decrement
 * button, three mutually exclusive mode toggles, a numeric spinner, an increment button and an
 * info label. Each toggle sets the mode string, and applyStep uses it to pick a direction vector
 * from the handle state. It parses the spinner's editor text as a length or an angle, depending on
 * the overlay's drag mode, and moves the selection by that value times plus or minus one.
 * updateLabel re-renders the label whenever the mode, the spinner value or the locale's length or
 * angle unit changes. Layout constraints, icon names and mode words all come from the static
 * string table, which the class initialiser fills before any instance exists.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

import geometry.Vector3;

/**
 * Holds the per-panel mode and widgets, while the sharedValues array is static and seen by every
 * instance.
 */
public class StepControlPanel extends JPanel {

  final private static long serialVersionUID = 1L;

  /**
   * Set while notifyListeners is running, so a listener that triggers another notification does
   * not recurse.
   */
  private boolean updating = false;
  /**
   * Compared by equals against the three mode words in applyStep; any other value makes applyStep
   * do nothing.
   */
  private String mode = MODE_FIRST;
  private int selectionState = 1;
  private JLabel infoLabel;
  private JPanel innerPanel;
  final private EventListenerList listenerList = new EventListenerList();
  private JSpinner spinner;
  private SpinnerNumberModel spinnerModel;
  private JButton incrementButton;
  private JButton decrementButton;
  /**
   * Horizontal margin in pixels for the two step buttons and the spinner's text field.
   */
  private int insetSize = 1;
  /**
   * Returned by getStepSize and printed by updateStepSize; it is separate from the spinner model's
   * own step size.
   */
  private double stepSize = 1;
  private JPanel modePanel;
  private JToggleButton translateButton;
  private JToggleButton rotateButton;
  private JToggleButton pivotButton;
  /**
   * Keeps at most one of the three toggles selected, so the shown toggle and the mode string stay
   * in step.
   */
  final private ButtonGroup modeGroup = new ButtonGroup();
  private JPanel labelPanel;
  /**
   * Only read and written through getPivot and setPivot; the stepping logic here does not consult
   * it.
   */
  private PivotKind pivot = PivotKind.DEFAULT;
  /**
   * Only owner is kept; it supplies the selection in updateLabel and applyStep. An exception
   * anywhere in the body is caught below, leaving the panel partly built.
   */
  public StepControlPanel(AppContext4 owner, Container container, String text, int i1, int i2)
  {
    super();
    
    setBorder(null);

    try {

      // The field initialiser that sets owner to null runs before this body, so this assignment is
      // the value that stays.
      this.owner = owner;
      {
        innerPanel = new JPanel();

        String[] strs = strings;
        
        setLayout(new MigLayout(strs[53], strs[27], strs[12]));
        setPreferredSize(new Dimension(120, 86));

        innerPanel.setLayout(new MigLayout(strs[14], strs[20], strs[15]));

        add(innerPanel, strs[16]);

        // Decrement button
        decrementButton = new JButton("");
        decrementButton.setIcon(IconLoader.loadIconFromDirAndName(strs[57], strs[47], 16));
        decrementButton.setMargin(new Insets(0, insetSize, 0, insetSize));
        // Passes -1 so applyStep subtracts the parsed value; the increment button passes +1.
        decrementButton.addActionListener(event -> applyStep( - 1));

        // Mode selection
        {
          modePanel = new JPanel();
          innerPanel.add(modePanel, strs[42]);
          modePanel.setLayout(new MigLayout(strs[14], strs[21], strs[22]));

          {
            translateButton = new JToggleButton("");
            // Translate starts selected, and mode is set to the same word so the label and
            // applyStep agree with the visible toggle.
            translateButton.setSelected(true);
            mode = strs[7];
 
            modeGroup.add(translateButton);
            String dir = strs[28];
            translateButton.setIcon(IconLoader.loadIconFromDirAndName(dir, strs[48], 24));
            translateButton.setSelectedIcon(IconLoader.loadIconFromDirAndName(dir, strs[6], 24));
            translateButton.setToolTipText(strs[29]);
            
            translateButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
            translateButton.setBorderPainted(false);
            translateButton.setOpaque(true);
            translateButton.setContentAreaFilled(false);
            
            // Selecting a toggle in the group does not change mode by itself, so each toggle's
            // listener stores its word and refreshes the label.
            translateButton.addActionListener(event -> {
              mode = strs[7];
              updateLabel();
            });
            modePanel.add(translateButton, strs[0]);
          }

          {
            rotateButton = new JToggleButton("");
            modeGroup.add(rotateButton);
            rotateButton.setIcon(IconLoader.loadIconFromDirAndName(strs[28], strs[54], 24));
            rotateButton.setSelectedIcon(IconLoader.loadIconFromDirAndName(strs[28], strs[41], 24));
            rotateButton.setToolTipText(strs[52]);
            
            rotateButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
            rotateButton.setBorderPainted(false);
            rotateButton.setFocusPainted(true);
            rotateButton.setOpaque(true);
            rotateButton.setContentAreaFilled(false);
            
            rotateButton.addActionListener(event -> {
              mode = strs[8];
              updateLabel();
            });
            modePanel.add(rotateButton, strs[32]);
          }

          {
            pivotButton = new JToggleButton("");
            modeGroup.add(pivotButton);
            pivotButton.setIcon(IconLoader.loadIconFromDirAndName(strs[28], strs[31], 24));
            pivotButton.setSelectedIcon(IconLoader.loadIconFromDirAndName(strs[28], strs[33], 24));
            pivotButton.setToolTipText(strs[13]);
            
            pivotButton.setMargin(new Insets(0, 0, 0, 0));
            pivotButton.setBorderPainted(false);
            pivotButton.setFocusPainted(true);
            pivotButton.setOpaque(true);
            pivotButton.setContentAreaFilled(false);
            
            pivotButton.addActionListener(event -> {
              mode = strs[18];
              updateLabel();
            });
            modePanel.add(pivotButton, strs[3]);
          }

        }

        innerPanel.add(decrementButton, strs[24]);


        // Value selection
        {
 
          // Starts at 1, ranges from 0 to 1000 and steps by 0.01 until updateStepSize replaces the
          // step.
          spinnerModel = new SpinnerNumberModel(1, 0, 1000, 0.01);
          // Any committed value change re-renders the label, so the shown amount follows the
          // spinner.
          spinnerModel.addChangeListener(event -> updateLabel());

          spinner = new JSpinner(spinnerModel);

          ((JSpinner.NumberEditor) spinner.getEditor()).getFormat();

          innerPanel.add(spinner, strs[43]);

          // getEditorField returns null for editors that are not a DefaultEditor, hence the guard
          // around the styling.
          JFormattedTextField field = getEditorField(spinner);
          {
            if (field != null) {
              field.setHorizontalAlignment(SwingConstants.CENTER);
              field.setMargin(new Insets(0, insetSize, 0, insetSize));
              field.setFont(new Font(strs[37], Font.BOLD, 10));
            }
          }
          field.addKeyListener(new StepKeyListener(this));

          // Increment Button
          incrementButton = new JButton("");
          incrementButton.addActionListener(event -> applyStep(1));
          incrementButton.setMargin(new Insets(0, insetSize, 0, insetSize));

          incrementButton.setIcon(IconLoader.loadIconFromDirAndName(strs[4], strs[46], 16));
          innerPanel.add(incrementButton, strs[55]);
        }
  
        
        // ******* Info Panel *******
        labelPanel = new JPanel();
        innerPanel.add(labelPanel, strs[5]);

        labelPanel.setLayout(new MigLayout(strs[14], strs[34], strs[10]));

        infoLabel = new JLabel(strs[25]);
        labelPanel.add(infoLabel, strs[40]);
      
        

      }

      // Registers for both the length and the angle dimension, so a unit change in either
      // re-formats the label.
      LocaleManager.addObserver((Observer) (o, arg) -> onModelChanged(o, arg), Dimension2.LENGTH.getId());
      LocaleManager.addObserver((Observer) (o, arg) -> onModelChanged(o, arg), Dimension2.ANGLE.getId());


    } catch (Exception e) {
      // Any construction failure is logged with its stack trace at debug level and swallowed.
      Log.logger.debug(Log.stackTrace(e));
    }

  }

  /**
   * Ignores which observable fired and its argument; every notification just refreshes the label.
   */
  public void onModelChanged(Observable o, Object arg) {
    
    updateLabel();
    
  }

  /**
   * Chooses the label format from the overlay's drag mode rather than from this panel's toggles.
   * For TRANSLATE and ROTATE it writes the spinner value with the mode word into the label and
   * builds a unit tooltip. For any other drag mode, the label and tooltip stay as they were.
   */
  public void updateLabel() {

    owner.getSelection();
    MeasureOverlay overlay = MeasureOverlay.getInstance();

    
    {
      String tooltip;
      String[] strs = strings;
      int[] shared = getSharedValues();
        switch (overlay.dragMode) {
          case TRANSLATE: {
            String pattern = strs[56] + Messages2.get(strs[9]) + strs[23];
            String m = mode.replace(strs[26], "");
            String w = String.format(pattern, UnitFormatter.formatLength(Double.valueOf(getSpinnerValue())), m);
            infoLabel.setText(w);
            tooltip = String.format(Messages2.get(strs[36]),
                                    LengthUnit.current().name());
            // With shared values present, control falls through to the rotation block, which
            // overwrites the length text with an angle text.
            if (shared != null) {
              // continues with the rotation label
              break;
            }
            setToolTipText(tooltip);
            return;
          }
          case ROTATE:
            break;
          // Covers DEFAULT and any other drag mode, returning before the label is touched.
          default:
            return;
        }
        String pattern = strs[2] + Messages2.get(strs[50]) + strs[17];
        String m = mode.replace(strs[35], "");
        String w = String.format(pattern, UnitFormatter.formatAngle(getSpinnerValue(),
                                                    AngleUnit.DEGREE), m);
        infoLabel.setText(w);
        tooltip = String.format(Messages2.get(strs[44]),
                                AngleUnit.DEGREE.name());
        // The tooltip is applied only while the shared values are null.
        if (shared != null) {
          return;
        }
        setToolTipText(tooltip);
      }
    }

  public PivotKind getPivot() {
    return pivot;
  }

  public void setPivot(PivotKind mode) {
    this.pivot = mode;
  }

  /**
   * Parses the editor's current text rather than the model's committed number, so typed but
   * uncommitted input still counts. TRANSLATE parses a locale length, ROTATE parses degrees, and
   * other modes return null.
   */
  public Double computeValue(Defaults2 mode) {
    
    UnitValue value = null;
    int[] in = getSharedValues();
    String text = getEditorField(spinner).getText();
    
    switch (mode) {
      case TRANSLATE:
        value = LocaleManager.parse(text, Dimension2.LENGTH);
        break;
      case ROTATE:
        value = AngleUnit.DEGREE.parse(text, true);
        break;
      default:
        break;
  }
    
    if (value != null) {
      return value.doubleValue();
    }
    // On a failed parse, and only while the counter reads zero, the shared values are replaced
    // with a four-element zero array.
    if (Counter.getCount() == 0) {
      setSharedValues(new int[4]);
    }
    return null;

  }

  /**
   * Reads the committed model number, which can lag behind the text computeValue parses.
   */
  public double getSpinnerValue() {
    return spinnerModel.getNumber().doubleValue();
  }

  public double getStepSize() {
    return stepSize;
  }

  /**
   * Sets the spinner model's step size from the caret position and an index in the editor text;
   * the stored stepSize field is only printed.
   */
  public void updateStepSize() {

    int[] shared = getSharedValues();
    JFormattedTextField field = getEditorField(spinner);
    int i1 = 1;

    int pos = field.getCaretPosition();
    String text = field.getText();

    int length = text.length();
    int i2 = text.indexOf("");

    int step;
    if (i2 == -1) {
      step = i1 * (length - pos + 1);
      if (shared != null) {
        int i4 = Counter.getCount() + 1;
        Counter.setCount(i4);
        step = i1 * (i2 - pos + 1);
      }
    } else {
      step = i1 * (i2 - pos + 1);
    }

    // The int is boxed to an Integer, so later spinner arithmetic uses that step.
    spinnerModel.setStepSize(step);

    System.out.println(new StringBuilder(strings[39]).append(stepSize).toString());

  }

  /**
   * NumberEditor extends DefaultEditor, so the spinner built in the constructor yields its
   * formatted text field. Any other editor prints its class to standard error and returns null.
   */
  public JFormattedTextField getEditorField(JSpinner spinner) {

    JComponent comp = spinner.getEditor();
    if (comp instanceof JSpinner.DefaultEditor) {
      JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) comp;
      return editor.getTextField();
    } else {
      System.err.println(new StringBuilder(strings[1]).append(spinner.getEditor().getClass()).append(strings[30]).toString());
      return null;
    }

  }
  
  public JSpinner getSpinner() {
    return spinner;
  }

  /**
   * Guards run in order: selection, handle state, project, a drag mode other than DEFAULT, a known
   * mode word, project permission and a parsable value. Any failure returns without moving
   * anything.
   */
  public void applyStep(int direction) {
    Item sel = owner.getSelection();
    if (sel == null)
      return;
    HandleState viewport = HandleState.getInstance();
    if (viewport == null)
      return;
    MeasureOverlay overlay = MeasureOverlay.getInstance();

    Project project = AppContext3.getProject();
    if (project == null)
      return;
    Log.logger.debug(new StringBuilder(strings[11]).append(project.getName()).toString());
    Log.logger.debug(new StringBuilder(strings[49]).append(AppContext3.getSelectedItem() != null ? AppContext3.getSelectedItem().getName() : "").toString());

    Defaults2 dragMode = overlay.dragMode;
    if (dragMode == Defaults2.DEFAULT) {
      return;
    }

    HandleState t = viewport;
    Vector3 vector = null;
    // The vectors are copies, so negating the pivot's centre point does not alter the handle
    // state. Translate and rotate both step along the handle's axis.
    if (mode.equals(strings[45])) {
      vector = new Vector3(t.centerPoint);
      vector.negate();
    } else if (mode.equals(strings[38])) {
      vector = new Vector3(t.axis);
    } else if (mode.equals(strings[51])) {
      vector = new Vector3(t.axis);
    }
    if (vector == null) {
      return;
    }

    if (!project.canDrag(dragMode, (DragConstraint) null))
      return;

    Double value = computeValue(dragMode);
    if (value == null) {
      return;
    }
    // The factor is pi/180. For example, typing 90 with direction -1 gives 1.5708 radians, and
    // moveBy receives -1.5708.
    if (dragMode == Defaults2.ROTATE) {
      // degrees to radians
      value = value * 0.017453292519943295;
    }

    // beginDrag must come before moveBy, and commit ends the step, so each click becomes one
    // complete drag.
    sel.beginDrag(project, dragMode, overlay.probe);
    sel.moveBy(project, vector, value.doubleValue() * direction, viewport);
    sel.commit();

  }

  /**
   * Creates one event lazily, on the first listener, and passes it to every listener. The catch
   * logs at error level, and the flag is cleared again after it so a failing listener cannot leave
   * notifications blocked.
   */
  private void notifyListeners() {
    try {
      if (!updating) {
        updating = true;
        ListenerEvent event = null;
        for (ValueListener listener : getValueListeners()) {
          if (event == null) {
            event = new ListenerEvent(this);
          }
          listener.valueChanged(event);
        }
        updating = false;
      }
    } catch (Exception ex) {
      Log.logger.error(new StringBuilder(strings[19]).append(ex.getMessage()).toString());
    }
    updating = false;
  }

  /**
   * Backed by the EventListenerList, so adding the same listener twice makes it notified twice.
   */
  public void addValueListener(ValueListener listener) {
    listenerList.add(ValueListener.class, listener);
  }

  public void removeValueListener(ValueListener listener) {
    listenerList.remove(ValueListener.class, listener);
  }

  public ValueListener[] getValueListeners() {
    return listenerList.getListeners(ValueListener.class);
  }
  
  /**
   * Static, so every panel reads and writes the same array; null is the state in which updateLabel
   * sets tooltips.
   */
  public static void setSharedValues(int[] values) {
      sharedValues = values;
    }

  public static int[] getSharedValues() {
    return sharedValues;
  }

  private AppContext4 owner = null;
  public static final String MODE_FIRST;
  private static int[] sharedValues;
  public static final int ACTION_INCREMENT = 1;
  public static final int ACTION_DECREMENT = 2;
  public static final String MODE_SECOND;
  public static final String MODE_THIRD;
  /**
   * Sized to 58 entries in the class initialiser; the constructor and methods index into it
   * directly.
   */
  private static final String[] strings;

  static {
    // Entries that no segment or later assignment sets keep the fill value.
    String[] decrypted = new String[58];
    java.util.Arrays.fill(decrypted, "");
    int count = 0;
    // The shared values start out null before any panel is built.
    setSharedValues((int[]) null);
    String source = "";
    int sourceLength = "".length();
    int segmentLength = 28;
    int offset = -1;
    int mask = 117;
    boolean secondPart = false;
    // Reads segments from the source string: the first segment has a fixed length, and each later
    // segment's length is the char found at the current offset. When the first source runs out,
    // the loop restarts once on a second source with its own mask and first length, then stops.
    while (sourceLength > 0) {
      offset++;
      char[] chars = source.substring(offset, offset + segmentLength).toCharArray();
      int pos = 0;
      // each char is xored with the mask and a seven-entry table
      do {
        int mask2;
        switch (pos % 7) {
          case 0: {
            mask2 = 22;
            break;
          }
          case 1: {
            mask2 = 75;
            break;
          }
          case 2: {
            mask2 = 107;
            break;
          }
          case 3: {
            mask2 = 44;
            break;
          }
          case 4: {
            mask2 = 32;
            break;
          }
          case 5: {
            mask2 = 55;
            break;
          }
          default: {
            mask2 = 122;
            break;
          }
        }
        // Each char is xored with the mask combined with a table entry chosen by its position
        // modulo seven.
        chars[pos] = (char) (chars[pos] ^ (mask ^ mask2));
        pos++;
      } while (pos < chars.length);

      decrypted[count++] = new String(chars).intern();
      if ((offset += segmentLength) < sourceLength) {
        segmentLength = source.charAt(offset);
        continue;
      }
      if (secondPart) {
        break;
      }
      source = "";
      sourceLength = "".length();
      segmentLength = 7;
      offset = -1;
      mask = 33;
      secondPart = true;
    }
    // Entries 7, 8 and 18 feed the toggles, while 38, 45 and 51 are compared in applyStep; both
    // sets hold the same three words, so the equals checks match.
    strings = decrypted;
    strings[7] = "translate";
    strings[8] = "rotate";
    strings[18] = "pivot";
    strings[38] = "translate";
    strings[45] = "pivot";
    strings[51] = "rotate";
    // The public mode constants are assigned last, from the finished table.
    MODE_SECOND = strings[8];
    MODE_THIRD = strings[18];
    MODE_FIRST = strings[7];
  }

}
