/*
 * Finds a data file under a configured directory, shows its text in a modal dialog with Ready and
 * Skip buttons, and reports the file's timestamp to a Session. findFile builds the directory
 * either from dataPath alone (debug mode) or from the session's home path plus dataPath, and
 * returns the first entry whose name contains the session's file tag; when nothing matches it logs
 * an error, shows a blocking notice and returns null. showFile hands a path to showPathDialog,
 * which keeps showing the dialog until Ready is pressed, while Skip offers to end the process. One
 * static silent flag, set true at class load, is shared by all these methods and, together with
 * Sentinel's counter, decides how each behaves.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class FileViewer {

    /**
     * Shared by every caller; isInteractive is its inverse, and findFile reads it to decide both
     * the first-entry check and the Sentinel increment.
     */
    private static boolean silent;
    /**
     * Taken from entry 12 of the string table; outside debug mode findFile prefixes it with the
     * session's home path.
     */
    private static final Path dataPath;
    /**
     * Table of 17 messages, keys and names, each index used for one fixed purpose in the methods
     * below.
     */
    private static final String[] strings;

    static {
        // Set before anything else, so isInteractive answers false until some caller calls
        // setSilent(false).
        setSilent(true);
        String[] decoded = new String[17];
        // Prefilled so that any index the blocks don't reach holds an empty string instead of
        // null.
        java.util.Arrays.fill(decoded, "");
        int count = decodeBlock("", 5, 44, decoded, 0);
        // Starts writing at the index the first block returned, so the two blocks fill one
        // contiguous table.
        decodeBlock("", 2, 82, decoded, count);
        strings = decoded;
        dataPath = Paths.get(strings[12]);
    }

    /**
     * Saves the flag before the dialog, then sets it to the inverse of the saved value only when
     * Sentinel's count is nonzero; for example, saved true with count 1 leaves silent false.
     */
    public static void showFile(Path path, Session session) {
        var previousSilent = getSilent();
        new FileViewer().showPathDialog(path, session);
        if (Sentinel.getCount() != 0) {
            setSilent(!previousSilent);
        }
    }

    /**
     * Asks a yes/no question over the viewer dialog; Yes ends the JVM with status -2, while No or
     * closing the question returns and leaves the viewer open.
     */
    private void confirmExit(JDialog dialog) {
        var choice = JOptionPane.showOptionDialog(dialog,
                Messages.get(strings[1], new Object[0]),
                Messages.get(strings[5], new Object[0]),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, null, null);
        if (choice == JOptionPane.YES_OPTION) {
            System.exit(-2);
        }
    }

    /**
     * Formats with the shared DateFormatter; a null session means the date is dropped.
     */
    private void reportDate(Date date, Session session) {
        // Pass the formatted date on to the session
        if (session != null) {
            session.report(DateFormatter.getDateFormat().format(date));
        }
    }

    public static Path findFile(Session session) {
        var previousSilent = getSilent();
        File dataPathFile;
        // The two branches differ in how the directory is found: the debug branch uses dataPath as
        // given, the other joins home path and dataPath by plain string concatenation with no
        // separator added.
        if (DebugFlags.isEnabled()) {
            dataPathFile = dataPath.toFile();
        } else {
            dataPathFile = new File(session.getHomePath() + dataPath.toString());
        }
        Log.LOGGER.info(strings[13] + dataPathFile.toString());
        // A missing path or a plain file goes straight to the not-found notice below.
        if (dataPathFile.isDirectory()) {
            File[] files = dataPathFile.listFiles();
            int count = files.length;
            // Unless silent, the first entry is taken before any bounds check
            boolean checkBounds = previousSilent;
            if (!previousSilent) {
                // Counted only when not silent; a nonzero count later changes what showFile does
                // with the flag and makes TrackedReporter replace the factory pool.
                Sentinel.setCount(Sentinel.getCount() + 1);
            }
            int index = 0;
            // Walks entries in the order listFiles gives, which the platform doesn't sort, so with
            // several matches the first one listed wins.
            while (!checkBounds || index < count) {
                checkBounds = true;
                File file = files[index];
                if (session != null) {
                    // A substring test: a tag of "ab" matches both "ab.txt" and "x_ab_y". With a
                    // null session nothing can match, so the loop runs to its end.
                    if (file.getName().contains(Session.getFileTag())) {
                        return file.toPath();
                    }
                }
                index++;
            }
        }

        // Nothing found: report it, show a blocking notice and return null
        Log.LOGGER.error(dataPath + strings[2]);

        // The single custom option replaces the YES_NO buttons, so the notice has just one button.
        JOptionPane pane = new JOptionPane(
                Messages.get(strings[7], new Object[0]),
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null,
                new String[]{strings[15]},
                null
        );

        JDialog dialog = pane.createDialog(Messages.get(strings[10], new Object[0]));
        dialog.setModal(true);
        // The dialog is modal, so this call blocks until the user dismisses the notice.
        dialog.setVisible(true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        return null;
    }

    /**
     * A null path is only logged and no window opens. Otherwise the whole file is read into a
     * read-only pane using content type strings[3].
     */
    private void showPathDialog(Path path, Session session) {
        boolean isInteractive = isInteractive();
        if (path == null) {
            Log.LOGGER.error(strings[9]);
            return;
        }

        JTextPane textPane = new JTextPane();
        textPane.setContentType(strings[3]);
        textPane.setFont(new Font(strings[0], Font.PLAIN, 15));
        textPane.setEditable(false);
        textPane.setText(FileText.read(path));

        // Create a scrollable wrapper
        JScrollPane scrollPane = new JScrollPane(textPane);
        // With horizontal scrolling off, long lines have to fit the 400x300 view through the
        // pane's own wrapping.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(400, 300));

        String iconDirString = strings[6];

        // An AtomicBoolean lets the button lambdas change the result, because captured locals must
        // be effectively final.
        AtomicBoolean userResponded = new AtomicBoolean(false);

        JButton skip = new JButton(Messages.get(strings[4], new Object[0]));
        skip.setIcon(IconLoader.loadIconFromDirAndName(iconDirString, strings[16], 16));

        JButton ready = new JButton(Messages.get(strings[8], new Object[0]));
        ready.setIcon(IconLoader.loadIconFromDirAndName(iconDirString, strings[11], 16));

        // Display it in a scrollable JOptionPane
        JOptionPane pane = new JOptionPane(
                scrollPane,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION,
                null,
                new Object[]{ready, skip},
                null
        );

        JDialog dialog = pane.createDialog(null, Messages.get(strings[14], new Object[0]));

        // Skip asks whether to quit
        skip.addActionListener(e -> {
            confirmExit(dialog);
        });

        // Ready reports the file date and closes the dialog
        ready.addActionListener(e -> {
            // When no timestamp is found nothing is reported, but the dialog still closes and
            // counts as answered.
            Date date = FileUtil.timestampOf(path, null);
            if (date != null) {
                reportDate(date, session);
            }
            userResponded.set(true);
            dialog.setVisible(false);
        });

        // Keeps each showing of the dialog from taking keyboard focus.
        dialog.setAutoRequestFocus(false);

        // When interactive the dialog is shown once before the response is checked
        boolean showFirst = isInteractive;
        // The dialog from createDialog is modal, so each setVisible blocks until it is hidden;
        // closing it any way other than Ready, such as the window's close button, leaves
        // userResponded false and shows it again.
        while (showFirst || !userResponded.get()) {
            showFirst = false;
            dialog.setVisible(true);
            dialog.toFront();
            dialog.setPreferredSize(new Dimension(400, 400));

            // The chosen value is read but not used; only the flag decides whether the loop ends.
            pane.getValue();
        }
    }

    public static void setSilent(boolean state) {
        silent = state;
    }

    public static boolean getSilent() {
        return silent;
    }

    public static boolean isInteractive() {
        return !getSilent();
    }

    // Each block holds XOR-encoded parts; every part after the first is preceded by its length
    private static int decodeBlock(String block, int firstLength, int key, String[] out, int count) {
        int length = block.length();
        int partLength = firstLength;
        int pos = -1;
        while (length > 0) {
            pos++;
            out[count++] = decode(block.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos >= length) {
                return count;
            }
            partLength = block.charAt(pos);
        }
        return count;
    }

    /**
     * Each char is XORed with key combined with a mask that cycles through seven values by
     * position, so running the routine again restores the input; results are interned so equal
     * strings share one instance.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
