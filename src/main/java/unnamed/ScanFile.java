/*
 * Treats one file as an ImageBase of a fixed scan type and opens its DataSetLoader once, in the
 * constructor; getInfo looks up the SpriteSequence stored under this instance's key. buildName
 * joins optional parts from that sequence, the base name and a zero-padded frame number into one
 * name, optionally cut at a marker.
 */
package unnamed;

import java.io.File;

public class ScanFile extends ImageBase {
    private String key;
    private File file;
    private DataSetLoader store;
    private static final String PREFIX = "";
    public ScanFile(TableController table, File file, String key, String type, int group, boolean verbose) {
        super(table, file, ScanType.E57RGBBW, type, group, -1, "");
        this.key = key;
        this.file = file;
        this.store = DataSetLoader.open(this.file, verbose);
    }

    public SpriteSequence getInfo() {
        return store.getFrame(key);
    }

    /**
     * Source and folder parts apply only when the type name equals ReportWriter.TYPE_LABEL. Parts
     * left as a bare underscore are dropped and one leading underscore is removed. For
     * "name_src_007" and marker "src", a positive trimEndIndex gives "name", also cutting the
     * character before the marker; a negative one gives "_007"; an absent marker cuts nothing.
     */
    public String buildName(int index, boolean appendText, boolean textAppended, boolean nameAppended, boolean frameAppended, int trimEndIndex, String marker) {
        String lead = "_", folder = "_", frame = "_", tag = "";
        if (ReportWriter.TYPE_LABEL.equals(getTypeName())) {
            SpriteSequence p = getInfo();
            if (textAppended) {
                lead += p.getSourceName();
            } if (nameAppended) {
                folder += p.getFolderPath();
            }
        }
        if (appendText) {
            tag = getName();
        }
        if (frameAppended) {
            frame += formatIndex(index);
        }
        if (tag.equals("_")) {
            tag = "";
        } if (lead.equals("_")) {
            lead = "";
        } if (folder.equals("_")) {
            folder = "";
        } if (frame.equals("_")) {
            frame = "";
        }
        String out = tag + lead + folder + frame;
        if (out.startsWith("_")) {
            out = out.substring(1);
        }
        if (trimEndIndex != 0) {
            int end = out.indexOf(marker);
            if (end > -1) {
                if (trimEndIndex < 0) {
                    out = out.substring(end + marker.length());
                } else {
                    out = out.substring(0, end - 1);
                }
            }
        }
        return out;
    }

    /**
     * Left-pads with zeros to three digits, so 7 gives "007"; text longer than three characters
     * makes the array size negative and the call throws.
     */
    public String formatIndex(int index) {
        String string = String.valueOf(index);
        String prefix = new String(new char[3 - string.length()]).replace('\0', '0');
        return PREFIX + (prefix + string);
    }
}
