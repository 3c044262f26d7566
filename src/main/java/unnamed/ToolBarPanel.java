package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import geometry.Vector3;

public class ToolBarPanel {
  PanelContext model;

  private JToolBar toolBar;

  private JRadioButton modeAButton = null;
  private JRadioButton modeBButton = null;
  private JRadioButton sideAButton = null;
  private JRadioButton sideBButton = null;

  private JRadioButton lowButton = null;
  private JRadioButton mediumButton = null;
  private JRadioButton highButton = null;
  private JRadioButton autoButton = null;
  private JRadioButton fastButton = null;
  private JRadioButton slowButton = null;

  private JButton undoButton = null;
  private JButton redoButton = null;
  private JButton saveButton = null;
  private JButton loadButton = null;
  private JButton helpButton = null;

  private JLabel statusLabel = null;

  private ProgressPanel helper = new ProgressPanel(); 

  public JToolBar getToolBar(){
    return toolBar;
  }

  private boolean built = false;

  public ToolBarPanel(PanelContext model){
    this.model = model;
    this.toolBar = buildToolBar();
    model.addRefresher(this::refresh);
  }

  private Clipboard clipboard = null;

  private JToolBar buildToolBar(){
    JToolBar topToolBar = new JToolBar(JToolBar.HORIZONTAL);

    topToolBar.setFloatable(false);

    String[] strings = labelTable;

    Messages messages;

    // Mode buttons
    messages = Messages.DEFAULT;
    Messages tip;
    
    JToolBar mode1Toolbar = new JToolBar();
    mode1Toolbar.setBorder( BorderFactory.createCompoundBorder( new EtchedBorder(), new EmptyBorder(0, 1, 0 , 1)));

    String iconDir = strings[64];
    String modeIconDir = strings[64] + strings[61];
    int size = 26;
    
    JRadioButton tempRadioButton;
    
    tip = new Messages( strings[20] );
        
    tempRadioButton = ButtonFactory.createToggleButton( messages, ButtonFactory.toList( strings[25], strings[55], strings[33] ),
        modeIconDir, null, null, tip, size );
    tempRadioButton.addActionListener( event -> setModuleMode() );
    
    mode1Toolbar.add( tempRadioButton );
    modeAButton = tempRadioButton;
    
    ///////////////////////
    
    tip = new Messages( strings[2] );
    
    tempRadioButton = ButtonFactory.createToggleButton( messages, ButtonFactory.toList( strings[48], strings[52], strings[72] ),
        modeIconDir, null, null, tip, size );
    tempRadioButton.addActionListener( event -> setGliderMode() );
    tempRadioButton.setDisabledIcon(IconLoader.loadIconFromDirAndName(modeIconDir, strings[65], size));
    
    mode1Toolbar.add( tempRadioButton );
    modeBButton = tempRadioButton;
    
    ///////////////////////
    
    tip = new Messages( strings[42] );
    
    tempRadioButton = ButtonFactory.createToggleButton( messages, ButtonFactory.toList( strings[77], strings[23], strings[44] ),
        modeIconDir, null, null, tip, size );
    tempRadioButton.addActionListener( event -> setSideAMode() );
    
    mode1Toolbar.add( tempRadioButton );
    sideAButton = tempRadioButton;
    
    ///////////////////////
    
    tip = new Messages( strings[3] );
    
    tempRadioButton = ButtonFactory.createToggleButton( messages, ButtonFactory.toList(strings[67], strings[28], strings[0]),
        modeIconDir, null, null, tip, size);
    tempRadioButton.addActionListener( event -> setSideBMode() );
    
    mode1Toolbar.add( tempRadioButton );
    sideBButton = tempRadioButton;
    
    ///////////////////////

    tip = new Messages(strings[74]);
    lowButton =  ButtonFactory.createRadioButton(
        messages,
        strings[26],
        strings[26],
        strings[26],
        strings[26],
        iconDir,
        null,
        new SelectModeAction(this, ""),
        tip, size);

    mode1Toolbar.add(lowButton);

    lowButton.setSelected(true);

    mediumButton =  ButtonFactory.createRadioButton(
        messages,
        strings[7],
        strings[10],
        strings[10],
        strings[10],
        iconDir,
        null,
        new SelectSideAction(this, ""),
        new Messages(strings[68]), size);

    mode1Toolbar.add(mediumButton);

    mediumButton.setSelected(true);

    highButton =  ButtonFactory.createRadioButton(
        messages,
        strings[22],
        strings[22],
        strings[22],
        strings[22],
        iconDir,
        null,
        new SelectSpeedAction(this, ""),
        new Messages(strings[4]), size);

    mode1Toolbar.add(highButton);

    highButton.setSelected(true);

    autoButton = ButtonFactory.createRadioButton(
        messages,
        strings[59],
        strings[29],
        strings[30],
        strings[5],
        iconDir,
        null,
        new ToggleAutoAction(this, ""),
        new Messages(strings[38]), size);

    mode1Toolbar.add(autoButton);

    autoButton.setSelected(model.isAutoSelected());

    fastButton =  ButtonFactory.createRadioButton(
        messages,
        strings[49],
        strings[49],
        strings[49],
        strings[49],
        iconDir,
        null,
        new SelectFastAction(this, ""),
        new Messages(strings[13]), size);

    mode1Toolbar.add(fastButton);

    slowButton =  ButtonFactory.createRadioButton(
        messages,
        strings[41],
        strings[41],
        strings[41],
        strings[41],
        iconDir,
        null,
        new SelectSlowAction(this, ""),
        new Messages(strings[70]), size);

    mode1Toolbar.add(slowButton);

    topToolBar.add(mode1Toolbar);

    topToolBar.addSeparator();

    ///// File Buttons ///////////////////////////////

    JToolBar fileIO = new JToolBar();
    fileIO.setBorder( BorderFactory.createCompoundBorder( new EtchedBorder(), new EmptyBorder(0, 1, 0 , 1)));

    fileIO.addSeparator();

    model.getCurrentNode();

    String undoIcon = strings[36];
    undoButton = ButtonFactory.createButton(
        messages,
        undoIcon,
        undoIcon,
        undoIcon,
        undoIcon,
        iconDir,
        null,
        new UndoAction(this, ""),
        new Messages(strings[1]), size);

    fileIO.add( undoButton );

    fileIO.addSeparator();

    undoButton.setDisabledIcon(IconLoader.loadIconFromDirAndName(iconDir, strings[56], size));

    String redoIcon = strings[11];
    redoButton = ButtonFactory.createButton(
        messages,
        redoIcon,
        redoIcon,
        redoIcon,
        redoIcon,
        iconDir,
        null,
        new RedoAction(this, ""),
        new Messages(strings[14]), size);

    fileIO.add( redoButton );

    fileIO.addSeparator();

    redoButton.setDisabledIcon(IconLoader.loadIconFromDirAndName(iconDir, strings[39], size));

    String saveIcon = strings[15];
    saveButton = ButtonFactory.createButton(
        messages,
        saveIcon,
        strings[51],
        strings[8],
        strings[45],
        iconDir,
        null,
        new SaveAction(this, ""),
        new Messages( strings[50]), size);

    fileIO.add( saveButton );

    fileIO.addSeparator();

    saveButton.setDisabledIcon(IconLoader.loadIconFromDirAndName(iconDir, strings[73], size));

    String loadIcon = strings[12];
    loadButton = ButtonFactory.createButton(
        messages,
        loadIcon,
        strings[24],
        strings[46],
        strings[47],
        iconDir,
        null,
        new LoadAction( this, ""),
        new Messages( strings[19]), size);

    fileIO.add( loadButton );

    fileIO.addSeparator();

    loadButton.setDisabledIcon(IconLoader.loadIconFromDirAndName(iconDir, strings[71], size));

    topToolBar.add( fileIO );

    ///// Help //////////
    tip = new Messages( strings[63] );

    String helpIcon = strings[78];
    helpButton = ButtonFactory.createButton(
        messages,
        helpIcon,
        helpIcon,
        helpIcon,
        helpIcon,
        iconDir,
        null,
        new HelpAction(this, ""),
        tip, size);

    topToolBar.add( Box.createHorizontalGlue() );
    topToolBar.add( helpButton );

    ///////
    statusLabel = new JLabel( strings[69] );
    statusLabel.setFont( new Font(strings[60], Font.BOLD, 14));
    statusLabel.setBorder( new EmptyBorder( 5, 20, 5, 10 ) );
    new ClipboardMenus(statusLabel, Messages.format( strings[17], new Object[]{} ), "", false );
    topToolBar.add( statusLabel );
    built = true;
    topToolBar.invalidate();

    return topToolBar;
  }

  private void addCopyMenu( JLabel component, String message, boolean stripText ) {
    JPopupMenu popMenu = new JPopupMenu();
    attachPopupMenu(component, popMenu);

    JMenuItem copyItem = new JMenuItem( message );
    copyItem.addActionListener(event -> {
        String text = component.getText();

        if ( stripText ) {
          String[] strings = labelTable;

          if ( text.contains( strings[66] ) ) {
            text = text.substring( text.indexOf( strings[27] ) + 1 );
          }

          if ( text.contains("") ) {
            text = text.substring( 0, text.indexOf("") );
          }
        }

        text = text.trim();

        StringSelection strSel = new StringSelection( text );
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(strSel, null);
    } );

    popMenu.add(copyItem);
  }

  private static void attachPopupMenu(Component component, JPopupMenu popUp) {
    component.addMouseListener(new ComponentMenuListener(popUp));
  }

  public void refresh(){
    final Node4 node;

    String[] strings = getStrings();

    if ( ! built ) {
      return;
    }
    
    boolean enabled;
    
    node = model.getCurrentNode();
    enabled = true;
    
    // Mode Toggle Buttons
    modeAButton.setVisible( enabled );
    modeBButton.setVisible( enabled );
    sideAButton.setVisible( enabled );
    sideBButton.setVisible( enabled );
    lowButton.setVisible( enabled );
    mediumButton.setVisible( enabled );
    highButton.setVisible( enabled );
    autoButton.setVisible( enabled );
    fastButton.setVisible( enabled );
    slowButton.setVisible( enabled );
    
    undoButton.setVisible( enabled );
    redoButton.setVisible( enabled );
    saveButton.setVisible( enabled );
    helpButton.setVisible( enabled );
    statusLabel.setVisible( enabled );
    
    if ( node == null ) {
      return;
    }

    Vector3 normal = node.getNormal();

    enabled = Math.abs(normal.y) == 1;

    if ( enabled ) {
      sideAButton.setToolTipText( Messages.format( labelTable[57], new Object[]{}));
      sideBButton.setToolTipText( Messages.format( labelTable[40], new Object[]{}));
    }
    if ( ! enabled || strings != null ){
      sideAButton.setToolTipText( Messages.format( labelTable[58], new Object[]{}));
      sideBButton.setToolTipText( Messages.format( labelTable[76], new Object[]{}));
    }
    
    if ( model.getSide() == 1 ) {
      String name = node.getTypeName();
      if ( name.equals(labelTable[75]) ||
           name.equals(labelTable[62]) ||
           name.equals(labelTable[54]) ||
           name.equals(labelTable[31]) ) {
        modeBButton.setEnabled(false);
        
        if ( strings != null ){
          modeBButton.setEnabled(true);
        }
      }
      else {
        modeBButton.setEnabled(true);
      }  
    
      modeAButton.setSelected( model.getSide() == 1 );
      modeBButton.setSelected( model.getSide() != 1 );
  
      if ( strings != null ){
        sideAButton.setSelected( model.getModLinks() == 2 );
        sideBButton.setSelected( model.getModLinks() == 1 );
      }
      
    } // mode buttons
    else {
      sideAButton.setSelected( model.getModLinks() == 2 );
      sideBButton.setSelected( model.getModLinks() == 1 );
    }

    enabled = node.isEditable();
  
    lowButton.setVisible( enabled );
    mediumButton.setVisible( enabled );
    highButton.setVisible( enabled );
    autoButton.setVisible( enabled );
    fastButton.setVisible( enabled );
    slowButton.setVisible( enabled );
  
    redoButton.setVisible( enabled );
    saveButton.setVisible( enabled );
    helpButton.setVisible( enabled );
    String prefix = node.getPrefix();
    String check = node.getPrefix();
    prefix = check.startsWith(labelTable[37]) ? labelTable[32] : prefix;
    
    redoButton.setMinimumSize( new Dimension( 50, 40 ));
    boolean featureAvailable = node.hasFeature((byte) 2);
    if ( ! featureAvailable ) {
      undoButton.setEnabled( false );
      undoButton.setToolTipText( Messages.format( labelTable[34], new Object[]{}));
      redoButton.setEnabled( false );
      redoButton.setToolTipText( Messages.format(labelTable[18], new Object[]{}));
      
      statusLabel.setText( prefix + labelTable[27] + node.getDisplayName() + Messages.format(labelTable[21], new Object[]{}));
      statusLabel.setToolTipText(statusLabel.getText());
      statusLabel.setFont( new Font(labelTable[80], Font.ITALIC, 14));
      statusLabel.setForeground( Color.GRAY );
    }
    if ( featureAvailable || strings != null ) {
      undoButton.setEnabled( true );
      undoButton.setToolTipText( Messages.format(labelTable[9], new Object[]{}));
      redoButton.setEnabled( true );
      redoButton.setToolTipText(Messages.format(labelTable[6], new Object[]{}));
    
      statusLabel.setText( prefix + labelTable[27] + node.getDisplayName() );
      statusLabel.setToolTipText( statusLabel.getText() );
      statusLabel.setFont( new Font(labelTable[80], Font.BOLD, 14));
      statusLabel.setForeground( Color.BLACK );
      redoButton.setMinimumSize( new Dimension( 100, 40 ));
    }

    saveButton.setMinimumSize( new Dimension( 50, 40 ) );

    Node4 lastNode = node;

    final String mode = lastNode.getTypeName();

    if ( node.hasFeature((byte) 2) && lastNode.canSave() ) {
      if ( mode.equals(labelTable[75])) {
        saveButton.setEnabled( true );
        saveButton.setToolTipText( Messages.format( labelTable[16], new Object[]{}));
        saveButton.setMinimumSize( new Dimension( 100, 40 ) );
      }
    } // enable save button
  }

  public void applySettings( final int mode, final int side, final int modLinks ) {
    Node4 node = model.getCurrentNode();

    int useSide = side;

    if ( node != null && mode == 1 ){
      String name = node.getTypeName();
      if ( name.equals(labelTable[79]) ||
           name.equals(labelTable[53]) ||
           name.equals(labelTable[35]) ||
           name.equals(labelTable[43]) ) {
        useSide = 1;
      }
    }
    
    model.setMode( mode );
    model.setSide( useSide );
    model.setModLinks( modLinks );
    model.applyChanges();
    refresh();
  }

  private void setModuleMode(){
    applySettings(1, 1, model.getModLinks());
  }

  private void setGliderMode(){
    applySettings(1, 2, model.getModLinks());
  }

  private void setSideAMode(){
    applySettings(2, model.getSide(), 2);
  }

  private void setSideBMode(){
    applySettings(2, model.getSide(), 1);
  }

  private static String[] strings = null;
  private static final String[] labelTable;

  // Decodes the string table used for icon names and message keys
  static {
    String[] decoded = new String[81];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u000b';
    setStrings(null);
    int position = -1;
    int key = 115;
    boolean lastPart = false;
    if (dataLength == 0)
      labelTable = decoded;
    else
    while (true) {
      position++;
      String chunk = data.substring(position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 115;
            break;
          case 1:
            mask = 108;
            break;
          case 2:
            mask = 114;
            break;
          case 3:
            mask = 43;
            break;
          case 4:
            mask = 14;
            break;
          case 5:
            mask = 7;
            break;
          default:
            mask = 97;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart) {
        labelTable = decoded;
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u000f';
      position = -1;
      key = 36;
      lastPart = true;
    }
    decoded[17] = "Copy";
  }

  public static void setStrings(String[] aStrings) {
    strings = aStrings;
  }

  public static String[] getStrings() {
    return strings;
  }

}
