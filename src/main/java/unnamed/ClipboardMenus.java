/*
 * Puts right-click popup menus on Swing text fields, text areas, labels and tables, whose items
 * copy component text to the system clipboard or pass table rows to ResultDisplay. Each
 * constructor builds a JPopupMenu, hooks it up through attachComponentMenu, and adds one item that
 * reads the component's text only when clicked. Text field contents pass through normalizeText,
 * which uses the static flags stripRegex and emptyReplace. The static initializer fills the shared
 * table s that several menu actions index into.
 */
package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.function.IntFunction;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import geometry.TableRow;

public class ClipboardMenus {

    /**
     * Shared table of eight strings, indexed by the menu actions and by normalizeFlags.
     */
    private static final String[] s;
    /**
     * Default stripPattern for normalizeText; when true, matches of the current LengthUnit pattern
     * are removed.
     */
    public static boolean stripRegex;
    /**
     * Default applyReplace for normalizeText.
     */
    public static boolean emptyReplace;

    // Decodes the string table used by this class from two packed sources.
    static {
        String[] decoded = new String[8];
        // Prefilling means no slot is ever null, so later replace calls on s[0] or s[4] cannot
        // throw.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 6;
        int position = -1;
        int key = 24;
        boolean secondSource = false;
        // packed holds length-prefixed parts; the first part is 6 chars long, and each later
        // length is the char right after the previous part.
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                // Each char is XORed with the key combined with a mask that cycles every seven
                // positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            // A char left after the part is the next part's length; otherwise this source is
            // exhausted.
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            // After the first source, the loop switches to a second source with its own key and
            // starting length, then stops after it.
            packed = "";
            packedLength = packed.length();
            partLength = '#';
            position = -1;
            key = 18;
            secondSource = true;
        }
        s = decoded;
        // Fixed entries overwrite whatever the loop stored at these indexes.
        s[2] = "<br>";
        s[3] = "%n";
        s[5] = "Show row";
        s[6] = "Show all";
        stripRegex = true;
        emptyReplace = false;
    }

    public static String rowText(TableRow tableRow) {
        return NumberUtil.format(tableRow);
    }

    public static String normalizeText(String text) {
        return ClipboardMenus.normalizeFlags(text, stripRegex, emptyReplace);
    }

    /**
     * Steps run in order: optional pattern strip, optional replace, trim, then s[7] and s[1] are
     * used as regular expressions and turned into spaces, and finally every space becomes a tab.
     */
    public static String normalizeFlags(String text, boolean stripPattern, boolean applyReplace) {
        if (stripPattern)
            text = text.replaceAll(LengthUnit.current().pattern(), "");
        if (applyReplace) {
            text = text.replace("", "");
        }
        String trimmed = text.trim().replaceAll("", "").replaceAll("", " ");
        return trimmed.replaceAll(s[7], " ").replaceAll(s[1], " ").replaceAll(" ", "\t");
    }

    /**
     * With an empty prefix and a non-null setting the normalized text is copied alone; otherwise
     * the copy is prefix, tab, text, e.g. prefix "X" and text "5" give "X\t5", and an empty prefix
     * with a null setting gives "\t5".
     */
    public ClipboardMenus(final JTextField textField, String menuText, final String prefix) {
        JPopupMenu popupMenu = new JPopupMenu();
        ClipboardMenus.attachComponentMenu(textField, popupMenu);
        JMenuItem menuItem = new JMenuItem(menuText);
        menuItem.addActionListener(actionEvent -> {
            StringSelection stringSelection;
            String setting = SettingsBox4.getValue();
            String text = ClipboardMenus.normalizeText(textField.getText());
            // prefix must not be null here.
            if (prefix.equals("")) {
                stringSelection = new StringSelection(text);
                if (setting != null) {
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
                    return;
                }
            }
            stringSelection = new StringSelection(prefix + "\t" + text);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
        });
        popupMenu.add(menuItem);
    }

    /**
     * Same copy rules as the text field menu, but the text area's raw text is copied without
     * normalizeText.
     */
    public ClipboardMenus(final JTextArea textArea, String menuText, final String prefix) {
        JPopupMenu popupMenu = new JPopupMenu();
        ClipboardMenus.attachComponentMenu(textArea, popupMenu);
        JMenuItem menuItem = new JMenuItem(menuText);
        menuItem.addActionListener(actionEvent -> {
            StringSelection stringSelection;
            String setting = SettingsBox4.getValue();
            String text = textArea.getText();
            if (prefix.equals("")) {
                stringSelection = new StringSelection(text);
                if (setting != null) {
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
                    return;
                }
            }
            stringSelection = new StringSelection(prefix + "\t" + text);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
        });
        popupMenu.add(menuItem);
    }

    public ClipboardMenus(final JLabel label, String menuText, final String prefix, final boolean tooltip) {
        JPopupMenu popupMenu = new JPopupMenu();
        ClipboardMenus.attachComponentMenu(label, popupMenu);
        JMenuItem menuItem = new JMenuItem(menuText);
        menuItem.addActionListener(actionEvent -> {
            String interim;
            String setting = SettingsBox4.getValue();
            // The tooltip is used only when tooltip is true and the setting is non-null; every
            // other case copies the label text.
            if (tooltip) {
                interim = label.getToolTipText();
                if (setting == null) {
                    interim = label.getText();
                }
            } else {
                interim = label.getText();
            }
            // s[2] is "<br>", so HTML line breaks become newlines, e.g. "Total<br>Sum 4" becomes
            // "Total\nSum 4" if neither s[0] nor s[4] occurs.
            String text = interim.replace(s[0], "").replace(s[4], "").replace(s[2], "\n");
            if (prefix != null && !prefix.equals("") && text.contains(prefix)) {
                // Keeps text from the first occurrence of prefix, so prefix "Sum" turns
                // "Total\nSum 4" into "Sum 4".
                text = text.substring(text.indexOf(prefix));
            }
            StringSelection stringSelection = new StringSelection(text);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
        });
        popupMenu.add(menuItem);
    }

    /**
     * Adds two items: one shows the selected row, the other shows the header followed by every
     * row.
     */
    public static void addTableMenu(final JTable table, final IntFunction<TableRow> rowSupplier, final String header) {
        JPopupMenu popupMenu = new JPopupMenu();
        ClipboardMenus.attachTableMenu(table, popupMenu);
        JMenuItem menuItem = new JMenuItem(Messages2.get(s[5]));
        // JTable returns -1 when nothing is selected, and that index goes to rowSupplier
        // unchanged.
        menuItem.addActionListener(actionEvent -> ResultDisplay.show(rowSupplier.apply(table.getSelectedRow())));
        popupMenu.add(menuItem);
        JMenuItem menuItem2 = new JMenuItem(Messages2.get(s[6]));
        menuItem2.addActionListener(actionEvent -> {
            int row;
            TableRow tableRow;
            // The table model must be a DefaultTableModel or this cast throws ClassCastException.
            int rowCount = ((DefaultTableModel) table.getModel()).getRowCount();
            String setting = SettingsBox4.getValue();
            StringBuilder stringBuilder = new StringBuilder(header);
            // without a setting the first row is appended before the row count is checked
            for (row = 0; (row == 0 && setting == null) || row < rowCount; ++row) {
                tableRow = rowSupplier.apply(row);
                // String.format("%n") yields the platform line separator, so header "H" and two
                // rows give "H", separator, row 0, separator, row 1.
                stringBuilder.append(String.format(s[3]));
                stringBuilder.append(ClipboardMenus.rowText(tableRow));
            }
            ResultDisplay.show(stringBuilder.toString());
        });
        popupMenu.add(menuItem2);
    }

    protected static void attachTableMenu(JTable table, JPopupMenu popupMenu) {
        // The listener gets the table as well as the menu.
        table.addMouseListener(new TableMenuListener(table, popupMenu));
    }

    protected static void attachComponentMenu(Component component, JPopupMenu popupMenu) {
        component.addMouseListener(new ComponentMenuListener(popupMenu));
    }
}
