/*
 * Lets the user pick one file, reads it as a byte stream and hands it, with the account's catalog,
 * to the owner's controller. The controller's time units are then set, and the owner is shown. The
 * parent context only anchors the dialog, while the owner receives the loaded data. Dialog titles,
 * the notification key and the log prefix all come from the strings table that the static
 * initializer builds once.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class OpenFileAction extends AbstractAction {

    final AppContext2 owner;

    private final AppContext2 parent;

    /**
     * Filled once by the static initializer; actionPerformed reads indices 0 to 3.
     */
    private static final String[] strings;

    OpenFileAction(final AppContext2 owner, final String _n, final AppContext2 parent) {
        super(_n);
        this.owner = owner;
        this.parent = parent;
    }

    public void actionPerformed(final ActionEvent event) {
        Catalog catalog = AppContext3.getAccount().getCatalog();
        final OpenFileChooser chooser = new OpenFileChooser();
        Session3.currentKeys();
        chooser.setDialogTitle(Messages.format(OpenFileAction.strings[2], new Object[0]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Only the open filter is offered, with no all-files choice, and it starts selected.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(AppContext2.openFilter);
        chooser.setFileFilter(AppContext2.openFilter);
        final int ret = chooser.showDialog(this.parent, Messages.format(OpenFileAction.strings[0], new Object[0]));
        // 0 is JFileChooser.APPROVE_OPTION. On cancel or a dialog error nothing is loaded, and the
        // owner's visibility is left alone.
        if (ret == 0) {
            final String fs = chooser.getSelectedFile().getAbsolutePath();
            // Try-with-resources closes the stream even when loading throws.
            try (final FileInputStream fis = new FileInputStream(fs)) {
                final ByteStreamReader bsr = new ByteStreamReader(fis);
                // Without a main view the file is opened and closed but never read.
                if (this.owner.mainView != null) {
                    final NotificationCenter center = NotificationCenter.getInstance();
                    center.wrap(center.create(OpenFileAction.strings[3]));
                    // busy keeps whatever the controller's load returns for this stream and
                    // catalog.
                    this.owner.busy = this.owner.controller.load(bsr, null, catalog);
                    this.owner.controller.setTimeUnits(DateMath.YEARS, DateMath.MONTHS, DateMath.DAYS, DateMath.HOURS, DateMath.MINUTES, DateMath.SECONDS);
                }
            }
            catch (Exception es) {
                // Any failure, from opening the file to setting time units, is only logged, and
                // the owner is still made visible.
                Log.logger.error(OpenFileAction.strings[1] + Log.describe(es));
            }
            this.owner.setVisible(true);
        }
    }

    static {
        // Slots that no decoded part reaches keep the fill value from Arrays.fill.
        final String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char partLength = '\u001b';
        int index = -1;
        int key = 11;
        boolean lastBlob = false;
        // The first part's length comes from partLength. Each later length is the character stored
        // just after the previous part.
        while (blobLength > 0) {
            // Steps past the length character, or from -1 to 0 for a blob's first part.
            index++;
            final char[] chars = blob.substring(index, index + partLength).toCharArray();
            int pos = 0;
            // each part is XOR-masked with the key and a repeating seven-value pattern
            do {
                final int mask;
                // Worked case: at pos 9, 9 % 7 = 2 picks 38, so with key 11 that character is
                // XORed with 11 ^ 38 = 45.
                switch (pos % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            // Another part follows in this blob; its length is the character at index, and the
            // next pass's index++ skips it.
            if (index < blobLength) {
                partLength = blob.charAt(index);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // When the first blob is used up, the loop switches once to a second blob with its own
            // first length and key. lastBlob ends the loop when that blob runs out.
            lastBlob = true;
            blob = "";
            blobLength = blob.length();
            partLength = '"';
            index = -1;
            key = 72;
        }
        strings = decoded;
    }
}
