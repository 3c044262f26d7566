/*
 * Shows a read-only, wrapped text in a modeless window with a bold header label and buttons to
 * copy the text, open the first listed log file or its folder, and close. The constructor builds
 * the layout from a string table that a static block decodes once. Disposing the dialog, and every
 * call to setVisible, notify the current controller when one exists.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog box that displays a text, with buttons to copy it, open the newest
 * log file or its folder, and close the dialog.
 */
public class TextInfoDialog extends JDialog implements KeyHandler
{

    private static final long serialVersionUID = 1L;

    //============================================================
    // instance data

    private JScrollPane scrollPane;
    private JTextArea textArea;
    private ActionListener escapeListener;

    //============================================================
    // constructor

    public TextInfoDialog(Window parent, String title, String info, final String message) {
        // The dialog is modeless and is excluded from application modality, so it stays usable
        // while an application-modal dialog is open.
        super(parent, ModalityType.MODELESS);

	escapeListener = ev -> dispose();
	setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

	// An empty title falls back to an entry of the string table.
	if (Checks.isEmpty(title)) {
	    title = strings[4];
	}
	setTitle(title);

	//---close the window if the escape key is pressed
	KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	// Escape disposes the dialog while any component in it has focus, whereas the Close button
	// only hides it.
	getRootPane().registerKeyboardAction(escapeListener, escapeKey , JComponent.WHEN_IN_FOCUSED_WINDOW);
	//---------------------------------------------------------

	Toolkit kit = Toolkit.getDefaultToolkit();
	setIconImage(kit.getImage(ConnectionDialog.class.getResource(strings[26])));
        getContentPane().setLayout(new MigLayout(strings[2], strings[12], strings[7]));
	JPanel titlePanel = new JPanel();
	getContentPane().add(titlePanel, strings[18]);
	titlePanel.setLayout(new MigLayout("", strings[1],strings[16]));

	JLabel label = new JLabel(strings[3]);
	label.setFont(new Font(strings[13], Font.BOLD, 12));
	// The header text is a fixed prefix followed by the info argument, and it replaces the label's
	// initial text.
	label.setText(strings[8] + info);
	titlePanel.add(label, strings[23]);

        scrollPane = new JScrollPane();
        getContentPane().add(scrollPane, strings[14]);

        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setEditable(false);
        textArea.setText(message);
        scrollPane.setViewportView(textArea);

	addButtonPanel(message);

        // move cursor to beginning of the text
        moveCaretToStart();

        // set window size
        setMinimumSize(new Dimension(800, 600));
        setPreferredSize(new Dimension(100, 800));
        setLocationRelativeTo(parent);

	// Replaces the shared flow state with a new four-element zero array, but only when its count
	// is non-zero.
	if (FlowState.getCount() != 0) {
	    FlowState.set(new int[4]);
	}
    }

    private void addButtonPanel(final String message) {
	JPanel buttonPanel = new JPanel();
	getContentPane().add(buttonPanel, strings[5]);
	buttonPanel.setLayout(new MigLayout(strings[25],strings[9], strings[0]));

	/*
	 * Copy text button
	 */
	JButton copyButton = new JButton(Messages.format(strings[11], new Object[0]));
	buttonPanel.add(copyButton, strings[24]);
	copyButton.setToolTipText(strings[10]);
	// Copies the whole message, not just the selected text, to the system clipboard. Any failure
	// is logged instead of escaping the listener.
	copyButton.addActionListener(ev -> {
	    try {
		StringSelection selection = new StringSelection(message);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
	    }
	    catch (Exception e) {
		Log.GENERAL.error(strings[17]);
	    }
	});

	/*
	 * Open log button
	 */
	JButton openLog = new JButton(Messages.format(strings[6], new Object[0]));
	buttonPanel.add(openLog, strings[21]);

	/*
	 * Show logs button
	 */
	JButton showLog = new JButton(Messages.format(strings[22], new Object[0]));
	buttonPanel.add(showLog, strings[15]);

	/*
	 * Set button states and add actions
	 */
	File[] logs = Log.listFiles(Log.location, 1);
	// With no log files, both log buttons stay disabled and get no listeners. Otherwise both act
	// on the first listed file, which is captured when the dialog is built.
	if (logs.length == 0) {
	    openLog.setEnabled(false);
	    showLog.setEnabled(false);
	} else {
	    openLog.addActionListener(ev -> Scripts.open(logs[0]));
	    showLog.addActionListener(ev -> Scripts.open(logs[0].getParentFile()));
	}

	/*
	 * Close button
	 */
	JButton bClose = new JButton(Messages.format(strings[20], buttonMessageKey()));
	buttonPanel.add(bClose, strings[27]);
	// Hides the dialog without disposing it, going through the overridden setVisible.
	bClose.addActionListener(ev -> setVisible(false));
    }

    private static Object[] buttonMessageKey() {
	return new Object[0];
    }

    private static final String message;
    
    public void moveCaretToStart() {
        textArea.setCaretPosition(0);
    }

    @Override
    public void dispose() {
	// Notifies the current controller, if there is one, before the window's resources are
	// released.
	Controller controller = Controller.current();
	if (controller != null) {
	    controller.onDialogHidden(this);
	}
        super.dispose();
    }

    //============================================================
    // overridden Dialog methods

    @Override
    public void setVisible(boolean flag) {
	// The controller is notified before the window changes state, whether the flag is true or
	// false.
	Controller controller = Controller.current();
	if (controller != null) {
	    controller.onDialogShown(this);
	}
	super.setVisible(flag);
    }

    //============================================================
    // implement KeyHandler methods

    @Override
    public boolean isWindowActive(KeyEvent ev) {
	return isActive();
    }


    private static final String[] strings;
    static {
        // The table has twenty-eight slots, prefilled with empty strings so that any index the
        // decoding does not fill stays non-null.
        String[] buffs = new String[28];
        java.util.Arrays.fill(buffs, "");
        int n = 0;

        // decode the two blocks of the string table; each entry is preceded by its length
        String str = "";
        int key = 8;
        int k = 2;
        // i starts at -1 because each pass first increments it past the length character. The
        // first entry's length comes from k instead.
        int i = -1;
        boolean secondBlock = false;

        while (str.length() > 0) {
            i++;
            char[] ch = str.substring(i, i + k).toCharArray();
            int v = 0;
            do {
                int t;
                switch (v % 7) {
                case 0: t = 15; break;
                case 1: t = 70; break;
                case 2: t = 79; break;
                case 3: t = 7; break;
                case 4: t = 63; break;
                case 5: t = 39; break;
                default: t = 111; break;
                }
                // Each character is XORed with the block key combined with one of seven values
                // picked by its index v % 7.
                ch[v] = (char) (ch[v] ^ (key ^ t));
            } while (++v < ch.length);

            buffs[n++] = new String(ch).intern();

            // advance to next entry, the next block, or stop when done
            i += k;
            // After an entry, the next character gives the next entry's length. At the end of the
            // first block, the loop restarts on the second block with key 34 and a starting length
            // of '*'; at the end of the second block, it stops.
            if (i < str.length()) {
                k = str.charAt(i);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            str = "";
            key = 34;
            k = '*';
            i = -1;
        }

        strings = buffs;
        message = strings[19];
	}

}
