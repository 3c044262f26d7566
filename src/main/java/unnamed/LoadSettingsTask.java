package unnamed;

import geometry.Point3;
import javax.swing.JOptionPane;

class LoadSettingsTask extends BackgroundTask {

    private PropertyStore dialog;
    private final Point3 frame;
    private final Account transform;

    LoadSettingsTask(ProgressPanel panel, Point3 config, Account app) {
        super(panel);
        frame = config;
        transform = app;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        updateProgress(0);
        ProgressPanel panel = getProgressPanel();
        ProgressPanel.start(panel, Messages.format(lookupStrings[0]));
        if (panel != null) {
            panel.setIndeterminate(true);
        }

        dialog = SettingsLoader.load(frame, transform);
        boolean success = dialog != null ? dialog.getBoolean(lookupStrings[3], false) : false;
        String message = dialog != null ? dialog.getString(lookupStrings[1], "") : "";
        if (!success) {
            JOptionPane.showMessageDialog(AppContext4.getInstance().getMainWindow().getFrame(), message, message,
                    JOptionPane.INFORMATION_MESSAGE);
        }
        Log.logger.debug(lookupStrings[2]);
        updateProgress(Math.min(100, 100));
        ProgressPanel.hide(panel);

        return null;
    }

    @Override
    public void onFinished() {
    }

    public PropertyStore getResult() {
        return dialog;
    }

    private static final String[] lookupStrings;
    static {
        // Decodes two packed strings; each segment is prefixed by its length.
        String[] stringArray = new String[4];
        java.util.Arrays.fill(stringArray, "");
        int stringIndex = 0;
        String encryptedString = "";
        int encryptedLength = encryptedString.length();
        char segmentLength = '\u000f';
        int startIdx = -1;
        int decryptionKey = 67;
        boolean secondPart = false;
        while (encryptedLength > 0) {
            startIdx++;
            char[] charArray = encryptedString.substring(startIdx, startIdx + segmentLength).toCharArray();
            int decryptionPosition = 0;
            do {
                int mask;
                switch (decryptionPosition % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                charArray[decryptionPosition] = (char) (charArray[decryptionPosition] ^ (decryptionKey ^ mask));
                decryptionPosition++;
            } while (decryptionPosition < charArray.length);
            stringArray[stringIndex++] = new String(charArray).intern();
            startIdx += segmentLength;
            if (startIdx < encryptedLength) {
                segmentLength = encryptedString.charAt(startIdx);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encryptedString = "";
            encryptedLength = "".length();
            segmentLength = '\u0004';
            startIdx = -1;
            decryptionKey = 5;
        }
        lookupStrings = stringArray;
        lookupStrings[3] = SettingsLoader.LOADED;
        lookupStrings[1] = SettingsLoader.MESSAGE;
    }
}
