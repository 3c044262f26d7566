package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

/**
 * Tester for the file system capabilities.
 */
public class FileSystemProbe {
    private static final String[] names;
    public static String primaryName;
    public static String secondaryName;
    public static String tertiaryName;
    static {
        String[] values = new String[4];
        java.util.Arrays.fill(values, "");
        int index = 0;
        String ciphertext = "";
        int textLength = ciphertext.length();
        int key = 59;
        int chunkLength = 17;
        int pos = -1;
        boolean secondPart = false;
        while (textLength > 0) {
            pos++;
            char[] previous = ciphertext.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            // every character is XORed with the key and a mask chosen by its position
            do {
                previous[i] = (char) (previous[i] ^ (key ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 !=2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 101 : 1 : 121 : 127 : 82 : 104 : 54)));
                i++;
            } while (i < previous.length);
            values[index++] = new String(previous).intern();
            pos += chunkLength;
            if (pos < textLength) {
                chunkLength = ciphertext.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;

            key = 19;
            ciphertext = "";
            textLength = ciphertext.length();
            chunkLength = 11;
            pos = -1;
        }
        names = values;
        primaryName = names[2];
        secondaryName = names[1];
        tertiaryName = names[3];
    }
    /**
     * Checks that a probe file can be created and deleted in the specified directory.
     *
     * @param directory Directory to check
     * @return {@code false} if the probe file cannot be created or deleted
     */
    @Deprecated
    public static boolean canWriteTo(Path directory) {
        File ignore = directory.resolve(names[0]).toFile();
        boolean flag = true;
        if (ignore.exists()) {
            flag = ignore.delete();
        }

        if (flag) {
            try {
                flag = ignore.createNewFile();
                if (flag) {
                    flag = ignore.delete();
                }
            } catch (IOException ignore_) {
                flag = false;
            }
        }

        return flag;
    }
}
