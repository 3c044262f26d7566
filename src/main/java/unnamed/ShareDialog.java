/*
 * A modal utility dialog that lets the user share an item in two ways: copy text to the clipboard
 * and open the item's web page, or open a prepared message URI built from a recipient, a subject
 * and a body. The constructor stores the title in info and calls initComponents, which adds a
 * header label, then the browse section, then the message section, then an OK button. Every
 * visible text comes from Messages2 lookups whose keys, like the layout constraints and message
 * fragments, are entries of a static string table filled once when the class loads. ItemProvider
 * supplies the URL, clipboard text, name, description and details, and its static subject and body
 * modes pick between wording variants.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ShareDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Receives every row of both sections; its MigLayout constraints decide where each component
     * lands.
     */
    protected final JPanel contentPanel = new JPanel();
    /**
     * Set from the constructor's title and appended near the end of every message body by
     * buildEmailBody.
     */
    public String info = "";
    /**
     * Holds both radio buttons so that at most one is selected; the selection does not change what
     * either action button does.
     */
    protected final ButtonGroup radioGroup = new ButtonGroup();

    /**
     * Points at this dialog so the listeners can hide or dispose it.
     */
    private JDialog dialog;

    /**
     * Indexed by fixed positions throughout the class; each index must match the order in which
     * the static block stores values.
     */
    private static final String[] strings;

    // decodes the string table used by this dialog
    static {
        // Each decoded value is stored at the next free slot, so a value's index is its position
        // in decode order.
        String[] decoded = new String[61];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The first chunk of the first source is this many characters long; each later length is
        // read as a char from the source itself.
        char chunkLength = '%';
        int offset = -1;
        outer: while (true) {
            // A source with no characters publishes the prefilled table without running the decode
            // loop.
            if (dataLength == 0) { strings = decoded; break; }
            int key = 66;
            // The offset points at the length character, so the increment moves past it and the
            // chunk starts right after it.
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                // The innermost loop alternates between checking whether every character is done
                // and transforming one character, using checkEnd to switch between the two steps.
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            // The first source runs with phase -1 and the default branch; once it
                            // is used up, the second source runs with phase 0, whose branch ends
                            // the whole decode when its data runs out.
                            switch (currentPhase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    // The second source is installed here; offset becomes -1 so
                                    // the increment below starts its first chunk at 0, with the
                                    // fixed length 23 from chunkLength.
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0017';
                                    offset = -1;
                                    break;
                            }
                            // The second source uses key 8 in place of the 66 that the outer loop
                            // sets for the first source.
                            key = 8;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mask;
                    // The mask cycles over seven constants by character position; for example
                    // index 8 gives 8 % 7 = 1, mask 120, and with key 66 the character is XORed
                    // with 66 ^ 120 = 58.
                    switch (index % 7) {
                        case 0:
                            mask = 7;
                            break;
                        case 1:
                            mask = 120;
                            break;
                        case 2:
                            mask = 112;
                            break;
                        case 3:
                            mask = 55;
                            break;
                        case 4:
                            mask = 62;
                            break;
                        case 5:
                            mask = 83;
                            break;
                        default:
                            mask = 113;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                    checkEnd = true;
                }
            }
        }
    }

    /**
     * The base URL is inserted as given, while the subject and body are URL-encoded; the body
     * parameter is reused to hold the finished URI text.
     */
    public static void openUrl(String baseUrl, String subject, String body)
            throws IOException, URISyntaxException {
        body = String.format(strings[16], baseUrl, urlEncode(subject), urlEncode(body));
        // A formatted text that is not a valid URI throws URISyntaxException here, before the
        // desktop is asked to open anything.
        Desktop.getDesktop().browse(new URI(body));
    }

    /**
     * encode an URL
     * 
     * @param url
     * @return the encoded URL
     */
    private static final String urlEncode(String url) {
        try {
            // The encoding name comes from the string table, and the checked
            // UnsupportedEncodingException is rethrown unchecked, so callers that catch only
            // IOException and URISyntaxException will not catch it.
            return URLEncoder.encode(url, strings[27]).replace("", strings[24]);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    public ShareDialog(JDialog parent, boolean item, String itemId,
            String title, ItemProvider itemProvider) {
        // The parent JDialog owns this window, and the window is later placed relative to it.
        super(parent);
        this.setResizable(false);
        this.setType(Type.UTILITY);
        this.setTitle(Messages2.getString(strings[57]));
        dialog = this;
        // Application-modal blocks input to all other windows until this one is closed or hidden.
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // info must be set before the components are built, because the message listener reads it
        // later through buildEmailBody.
        this.info = title;
        initComponents(item, itemId, itemProvider);
        // pack recomputes the size from the components added above, replacing the size given by
        // setBounds in initComponents.
        this.pack();
        this.setLocationRelativeTo(parent);
    }

    protected void initComponents(boolean item, String itemId,
            ItemProvider itemProvider) {

        // Position and size here are provisional; the constructor packs and recenters afterwards.
        this.setBounds(100, 100, 672, 425);
        this.getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new MigLayout("", strings[42], strings[28]));
        String paperOrEntry = Messages2
                .getString(strings[19]);
        // The item flag picks between two header texts; the same pattern recurs for several labels
        // below.
        if (!item) {
            paperOrEntry = Messages2
                    .getString(strings[5]);
        }
        JLabel lblSpecialSources = new JLabel(paperOrEntry);
        contentPanel.add(lblSpecialSources, strings[12]);

        // The sections are added before the button panel; rows are placed by the order of the add
        // calls together with their constraints.
        initSections(item, itemId, itemProvider);
        initButtonPanel();
    }

    protected void initButtonPanel() {
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        final JButton okButton = new JButton(Messages2.getString(strings[29]));
        okButton.setActionCommand(strings[35]);
        // OK only disposes the dialog; no share action is tied to it.
        okButton.addActionListener((e) -> dialog.dispose());
        buttonPane.setLayout(new MigLayout("", strings[14], strings[1]));
        okButton.setIcon(IconLoader.loadIconFromDirAndName(strings[31],
                strings[39], 16));
        buttonPane.add(okButton, strings[23]);
        // Being the default button, OK is triggered by Enter anywhere in the dialog.
        this.getRootPane().setDefaultButton(okButton);
    }

    private void initSections(boolean item, String itemId,
            ItemProvider itemProvider) {
        JLabel lblNewLabel = new JLabel(Messages2.getString(strings[32]));
        contentPanel.add(lblNewLabel, strings[59]);
        initBrowseOptions(item, itemProvider);
        initCopyOptions(item, itemId, itemProvider);
    }

    protected void initBrowseOptions(boolean item,
            ItemProvider itemProvider) {
        JRadioButton rdbtnBrowse = new JRadioButton(
                Messages2.getString(strings[8]));
        // Browse is preselected, which marks it as the default choice in the group.
        rdbtnBrowse.setSelected(true);
        radioGroup.add(rdbtnBrowse);
        contentPanel.add(rdbtnBrowse, strings[33]);
        // The URL is fetched once when the dialog is built and captured by the listener, while the
        // clipboard text is fetched fresh on each click.
        final URL url = itemProvider.getUrl(item);
        // The button caption puts the URL's host between message fragments so the user sees which
        // site will open.
        String copyToClipBoardAndBrowse = strings[58] + Messages2.getString(strings[9]) + strings[26] + url.getHost() + strings[17];
        JButton btnOpen = new JButton(copyToClipBoardAndBrowse);
        btnOpen.setVerticalAlignment(SwingConstants.TOP);
        btnOpen.addActionListener(e -> copyAndBrowse(url, itemProvider.getClipboardText(item)));

        contentPanel.add(btnOpen, strings[40]);
        JLabel lblProposeATitle = new JLabel(Messages2.getString(strings[2]));
        contentPanel.add(lblProposeATitle, strings[48]);

        JLabel lblPaste = new JLabel(Messages2.getString(strings[41]));
        contentPanel.add(lblPaste, strings[54]);

        String uplodThere = Messages2
                .getString(strings[13]);
        if (!item) {
            uplodThere = Messages2
                    .getString(strings[3]);
        }

        JLabel lblGoto = new JLabel(uplodThere);
        contentPanel.add(lblGoto, strings[4]);

        JLabel lblNowItsOnline = new JLabel(Messages2.getString(strings[52]));
        contentPanel.add(lblNowItsOnline, strings[34]);
        String checkLink = Messages2.getString(strings[22]);
        if (!item) {
            checkLink = Messages2.getString(strings[0]);
        }

        JLabel lblCheckLink = new JLabel(checkLink);
        contentPanel.add(lblCheckLink, strings[25]);
    }

    protected void copyAndBrowse(final URL url, final String text) {
        // The clipboard is filled before any browser check, so the text is copied even when
        // browsing is not possible.
        StringSelection selection = new StringSelection(text);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(selection, null);
        try {
            URI uri = url.toURI();
            Desktop desktop = null;
            // check if we already have a desktop environment
            if (Desktop.isDesktopSupported()) {
                desktop = Desktop.getDesktop();
            }
            // The desktop is used only when it exists and supports BROWSE; otherwise nothing opens
            // and the dialog stays visible with no log entry.
            if (desktop != null) {
                if (desktop.isSupported(Desktop.Action.BROWSE)) {
                    desktop.browse(uri);
                    // The dialog is hidden only after browse returns without an exception.
                    dialog.setVisible(false);
                }
            }
        } catch (Exception e) {
            // Any failure, including a URL that cannot become a URI, is logged with its message
            // and the dialog stays open.
            Log.logger.error(strings[20] + e.getMessage());
        }

    }

    protected void initCopyOptions(boolean item, 
            String itemId, ItemProvider itemProvider) {
        JRadioButton rdbtnEmail = new JRadioButton(Messages2.getString(strings[44]));
        radioGroup.add(rdbtnEmail);
        contentPanel.add(rdbtnEmail, strings[49]);
        JLabel lblOpenYourDefault = new JLabel(Messages2.getString(strings[11]));
        contentPanel.add(lblOpenYourDefault, strings[6]);
        String sendToAuthor = Messages2.getString(strings[46]);
        if (!item) {
            sendToAuthor = Messages2
                    .getString(strings[60]);
        }
        JButton btnSendMail = new JButton(sendToAuthor);
        btnSendMail.addActionListener(
                e -> sendEmail(item, itemId, itemProvider));
        contentPanel.add(btnSendMail, strings[37]);
        JLabel lblAlternativlyManually = new JLabel(Messages2.getString(strings[43]));
        contentPanel.add(lblAlternativlyManually, strings[50]);
    }

    protected void sendEmail(boolean item, String rowData, 
            ItemProvider itemProvider) {
        // Only mode 0 for items chooses the first subject wording; any other mode, and every
        // non-item case, uses the second.
        int subjectMode = ItemProvider.getSubjectMode();
        try {
            // The recipient comes from the string table and is passed to openUrl without URL
            // encoding.
            String recipient = strings[30];
            String subject;
            if (item) {
                switch (subjectMode) {
                    case 0:
                        subject = String.format(
                                Messages2
                                        .getString(strings[18]),
                                itemProvider.getName());
                        break;
                    default:
                        subject = String.format(
                                Messages2
                                        .getString(strings[45]),
                                itemProvider.getName());
                        break;
                }
            } else {
                subject = String.format(
                        Messages2
                                .getString(strings[45]),
                        itemProvider.getName());
            }

            // rowData is the itemId given to the constructor, passed through unchanged into the
            // body.
            String body = buildEmailBody(item, rowData, itemProvider);
            openUrl(recipient, subject, body);
        } catch (IOException ex) {
            // Failures to open or to build the URI are logged and not rethrown, so the dialog
            // stays open.
            Log.logger.error(strings[55] + ex.getMessage());
        } catch (URISyntaxException ex) {
            Log.logger.error(strings[53] + ex.getMessage());
        }
    }

    protected String buildEmailBody(boolean item, String rowData, 
            ItemProvider itemProvider) {
        int bodyMode = ItemProvider.getBodyMode();
        StringBuilder b = new StringBuilder();
        // Items always get the first paragraph; the second follows only for non-items or when the
        // body mode is 0, so an item with mode 1 gets just the first.
        if (item)
            b.append(String.format(Messages2.getString(strings[36]),
                    itemProvider.getName()));
        if (!item || bodyMode == 0)
            b.append(String.format(Messages2
                    .getString(strings[51]),
                    itemProvider.getName()));
        // After the opening paragraphs, fixed sections follow in order: build summary and version,
        // description, details, row data and info, each closed by the same separator.
        b.append(strings[56]);
        b.append(strings[15]);
        b.append(BuildInfo.getSummary());
        b.append("");
        b.append(BuildInfo.getVersion());
        b.append(strings[21]);
        b.append(itemProvider.getDescription());
        b.append(strings[21]);
        b.append(itemProvider.getDetails());
        b.append(strings[21]);
        b.append(strings[38]);
        b.append(rowData);
        b.append(strings[21]);
        b.append(strings[10]);
        b.append(this.info);
        b.append(strings[21]);
        return b.toString();
    }

}
