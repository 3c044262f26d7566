package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SaveFileAction extends AbstractAction {

    final AppContext2 owner;

    private final AppContext2 parent;

    private static final String[] strings;

    SaveFileAction(final AppContext2 owner, final String _n, final AppContext2 parent) {
        super(_n);
        this.owner = owner;
        this.parent = parent;
    }

    public void actionPerformed(final ActionEvent event) {
        final FileChooser chooser = new FileChooser();
        chooser.setDialogTitle(Messages.format(SaveFileAction.strings[4], new Object[0]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(AppContext2.saveFilter);
        Session3.currentKeys();
        chooser.addChoosableFileFilter(AppContext2.alternateSaveFilter);
        chooser.setFileFilter(AppContext2.saveFilter);
        final int ret = chooser.showDialog(this.parent, Messages.format(SaveFileAction.strings[6], new Object[0]));
        if (ret == 0) {
            final String fs = chooser.getSelectedFile().getAbsolutePath();
            final String fn = fs + (chooser.getFileFilter().getDescription().equals(SaveFileAction.strings[2]) ? SaveFileAction.strings[5] : SaveFileAction.strings[3]);
            try (final FileOutputStream fos = new FileOutputStream(fn)) {
                final DataOutputStream dos = new DataOutputStream(fos);
                FormBuilder.writeSortedMap(dos, this.owner.controller.getProperties());
                for (final Map.Entry<String, Element3> entry : this.owner.controller.getElements().entrySet()) {
                    final String pluginName = entry.getKey();
                    final Element3 portal = entry.getValue();
                    portal.write(dos);
                    final NotificationCenter center = NotificationCenter.getInstance();
                    center.wrap(center.create(SaveFileAction.strings[0]));
                }
                dos.flush();
                dos.close();
            }
            catch (Exception es) {
                Log.logger.error(SaveFileAction.strings[1] + Log.describe(es));
            }
            this.owner.setVisible(true);
        }
    }

    static {
        final String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char partLength = '*';
        int index = -1;
        int key = 96;
        boolean lastBlob = false;
        while (blobLength > 0) {
            index++;
            final char[] chars = blob.substring(index, index + partLength).toCharArray();
            int pos = 0;
            // each part is XOR-masked with the key and a repeating seven-value pattern
            do {
                final int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < blobLength) {
                partLength = blob.charAt(index);
                continue;
            }
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "";
            blobLength = blob.length();
            partLength = '\u0003';
            index = -1;
            key = 68;
        }
        strings = decoded;
        strings[5] = ".4d";
        strings[3] = ".4dx";
    }
}
