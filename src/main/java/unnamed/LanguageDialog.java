/*
 * A modal utility dialog for choosing the application language from a combo box. Each selection
 * made after construction sets that locale on Messages, previews it through LocaleManager and
 * relabels the dialog. The OK button goes through cancel(), which stores the choice through
 * Session, marks the dialog cancelled, hides it and reloads the host's docking. Escape goes
 * through confirmClose(), which may ask first and then restores the starting locale. All texts and
 * layout constraints come from the static strings table, and callers use initLanguage() to put the
 * starting language into the box.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LanguageDialog extends JDialog
{
  private static final long serialVersionUID = 2689925427179519182L;

  public LanguageDialog(AppHost appHost, Frame parent, String startLocale)
  {
    super(parent,Dialog.ModalityType.APPLICATION_MODAL);
    setType(Type.UTILITY);
    setResizable(false);
    dialog=this;
    setSize(278,175);
    host=appHost;
    // The host's frame is the default, but a non-null parent replaces it and must be a JFrame or
    // the cast throws.
    if(host!=null)  ownerFrame=host.getOwnerFrame(); if(parent!=null) ownerFrame=(JFrame)parent;
    language = startLocale;
    selectedLanguage = language ;

    addWindowListener(new DialogWindowCloseListener(this));
    addComponentListener(new DialogComponentListener(this));
    addWindowFocusListener(new WindowFocusHandler(this));

    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Escape is handled while any component in the window has focus, so it reaches confirmClose()
    // wherever focus sits.
    rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    if(host!=null) settings=appHost.getSettings();

    setTitle(Messages.get(strings[7]) );

    getContentPane().setLayout(new MigLayout("",strings[2],strings[10]));

    languageBox = new LabeledComboBox() ;
    languageBox.addActionListener( e->
    {
        // Stays false for the whole constructor, so selection events fired during setup do not
        // change the locale.
        if( initialized )
        {
            // Each combo item is a String array whose third element holds the code used to build
            // the Locale.
            String[] language = (String[]) languageBox.getSelectedItem() ;
            selectedLanguage = language[2] ;
            Locale locale = new Locale( selectedLanguage ) ;
            Messages.setLocale( locale ) ;
            LocaleManager.previewLocale( locale );
            refreshLabels() ;
        }
    } ) ;
    getContentPane().add( languageBox, strings[4]);

    checkBox =new JCheckBox(Messages.get(strings[13]));
    getContentPane().add(checkBox,strings[11]);
    checkBox.setSelected(true);

    okButton=new JButton(Messages.get(strings[1]));
    getContentPane().add(okButton,strings[8]);
    okButton.addActionListener(e -> cancel());
    okButton.setIcon(IconLoader.loadIconFromDirAndName(strings[15], strings[6], 12));        okButton.setActionCommand(strings[9]);
    // The original border is kept before replacing it, so the compound border wraps the
    // look-and-feel border around 2px vertical and 20px horizontal padding; the plain setBorder
    // just before it is overwritten at once.
    Border b=okButton.getBorder();
    EmptyBorder emptyBorder=new EmptyBorder(2,20,2,20);
    okButton.setBorder(emptyBorder);
    okButton.setBorder(new CompoundBorder(b,emptyBorder));
    getRootPane().setDefaultButton( okButton ) ;

    initialized = true ;
  } //new()

  /**
   * Re-reads the title, check box and button texts from Messages after the language listener has
   * set the new locale.
   */
  private void refreshLabels()
  {
        String title = Messages.get( strings[5] ) ;
        dialog.setTitle( title ) ;
        checkBox.setText( Messages.get( strings[0]) ) ;
        okButton.setText( Messages.get( strings[3]) ) ;
  }

  private LabeledComboBox languageBox;


  JFrame ownerFrame;
  AppHost host;
  private Session settings;

  private JDialog dialog ;
  private JCheckBox checkBox;
  private JButton okButton ;
  /**
   * Saving happens only when the constructor got a Session from a non-null host; otherwise the
   * choice stays only in selectedLanguage.
   */
  private void cancel()
  {
    cleanup() ;
    if( settings != null )
    {
      Session.saveLanguage( selectedLanguage ) ;
      settings.save();
    }
    dirty=false;

    cancelled=true;
    setVisible(false);
    if( host != null ) host.getDocking().reload();
  } //cancel()

  /**
   * The locale the dialog opened with, which confirmClose() puts back.
   */
  private String language = "";
  public String selectedLanguage = "" ;
  boolean dirty = false;
  private boolean initialized = false ;

  public boolean cancelled = false;


  /**
   * The action starts at YES_OPTION, so a clean dialog reverts without asking. When dirty, OK
   * (equal to YES_OPTION) reverts too, while Cancel sets DO_NOTHING_ON_CLOSE and leaves everything
   * unchanged.
   */
  final void confirmClose()
  {
      String message;
      int mode = AppSession.getMode() ;
      int action = JOptionPane.YES_OPTION ;
      if(dirty)
      {
            message = Messages.get( strings[12] ) ;
            action = JOptionPane.showConfirmDialog( dialog, message, Messages.get( strings[16] ), JOptionPane.OK_CANCEL_OPTION) ;
      }

            /* Cancel change */
      if( action==JOptionPane.CANCEL_OPTION )
      {
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
              if(mode == 0) return ;
      } //if

      if( action==JOptionPane.YES_OPTION )
      {
            setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
            dirty = false ;
            selectedLanguage = language ;
            Locale locale = new Locale( language ) ;
            Messages.setLocale( locale ) ;
            LocaleManager.restoreLocale( locale );
            cancelled = false ;

            setVisible(false) ;
            if( host != null ) host.getDocking().reload();
      } //if
  } //confirmClose()


  ActionListener escapeAction = event -> confirmClose();

  private void cleanup() {}


  final void initLanguage()
  {
        // With no starting locale, the table entry at index 14 is used as the fallback.
        if( language.equals( "" ) ) language = strings[14];

        languageBox.selectItem( language ) ;
  } //initLanguage()

  private static final String[] strings;
  // Decodes the string table
  static 
  {
    // All 17 slots start as empty strings, so any entry the loop does not fill is never null.
    String[] decoded = new String[17];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '1';
    int pos = -1;
    int key = 26;
    boolean secondPass = false;
    // Each chunk's length is the character that follows the previous chunk, and the first length
    // is set before the loop.
    while (dataLength > 0)
    {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do
      {
        int mask;
        // The mask repeats every seven characters and is XORed together with the pass key.
        switch (i % 7)
        {
          case 0: mask = 43; break;
          case 1: mask = 116; break;
          case 2: mask = 101; break;
          case 3: mask = 91; break;
          case 4: mask = 49; break;
          case 5: mask = 91; break;
          default: mask = 66; break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      }
      while (i < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength)
      {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (secondPass) break;
      data = "";
      dataLength = "".length();
      chunkLength = '\u0010';
      pos = -1;
      key = 81;
      secondPass = true;
    }
    strings = decoded;
  }
}
