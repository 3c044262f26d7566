/*
 * Holds process-wide tuning values and an optional derived PropertyStore, filled by load from a
 * source store and read back through static getters. load copies each present key either into a
 * numeric field or into config, which it creates lazily only when one of five text-valued keys is
 * present. Until then the getters return null, or the defaults 18 and true. Every key name comes
 * from the strings table built in the static block, so load and the getters depend on that table's
 * indices.
 */
package unnamed;

import java.util.ArrayList;

public class GameConfig {
    public static final int NONE = 0;
    public static final int LOW = 1;
    public static final int MEDIUM = 2;
    public static final int HIGH = 3;
    public static final int MAX = 4;
    /**
     * Matches the literal 18 that getSize returns when no size is configured.
     */
    public static final int DEFAULT_SIZE = 18;
    /**
     * These defaults stay in force until load finds the matching key.
     */
    public static float gainFactor = 0.02f;
    public static double minRate = 0.01d;
    public static double maxRate = 0.1d;
    public static double decay = 0.2d;
    public static double threshold = 0.5d;
    public static boolean enabled = true;
    public static String[] tokens;
    /**
     * Stays null until load sees tags, properties, entries, settings or name.
     */
    public static PropertyStore config;
    public static PropertyStore source = new PropertyStore();

    public static void load(PropertyStore source) {
        // Every lookup below reads this stored reference, so the argument must be stored first.
        GameConfig.source = source;
        if (GameConfig.source.containsKey(strings[18])) {
            if (config == null) {
                config = new PropertyStore();
            }
            // A comma-separated value becomes a String[]: "a,b," splits to {"a","b"}, because
            // String.split drops trailing empty strings. getTags reads it back.
            config.put(strings[16], ((String) GameConfig.source.get(strings[21])).split(","));
        }
        if (GameConfig.source.containsKey(strings[15])) {
            if (config == null) {
                config = new PropertyStore();
            }
            // The properties text is parsed into config itself rather than into a nested entry.
            config.parse2((String) GameConfig.source.get(strings[23]));
        }
        if (GameConfig.source.containsKey(strings[29])) {
            if (config == null) {
                config = new PropertyStore();
            }
             String loreText = (String) GameConfig.source.get(strings[31]);
            if (loreText != null) {
                // A present entries key whose value is null leaves entries unset in config.
                ArrayList<PropertyStore> list = StringTables.parseNodes(loreText);
                config.put(strings[11], list);
            }
        }
        if (GameConfig.source.containsKey(strings[19])) {
            if (config == null) {
                config = new PropertyStore();
            }
            // The settings text is parsed into a nested PropertyStore, which getSettings returns.
            PropertyStore node3 = StringTables.parseTree((String) GameConfig.source.get(strings[9]));
            config.put(strings[32], node3);
        }
        if (GameConfig.source.containsKey(strings[7])) {
            if (config == null) {
                config = new PropertyStore();
            }
            config.put((Object) strings[36], (Object) (String) GameConfig.source.get(strings[8]));
        }
        if (GameConfig.source.containsKey(strings[13])) {
            // Tokens are kept in a field rather than in config, so this key alone leaves config
            // null.
            tokens = ((String) GameConfig.source.get(strings[0])).split(",");
        }
        if (GameConfig.source.containsKey(strings[33])) {
            // Numeric settings must be stored as Double, or the cast throws ClassCastException;
            // gainFactor is then narrowed to float.
            gainFactor = (float) ((Double) GameConfig.source.get(strings[24])).doubleValue();
        }
        if (GameConfig.source.containsKey(strings[26])) {
            minRate = ((Double) GameConfig.source.get(strings[28])).doubleValue();
        }
        if (GameConfig.source.containsKey(strings[1])) {
            maxRate = ((Double) GameConfig.source.get(strings[30])).doubleValue();
        }
        if (GameConfig.source.containsKey(strings[27])) {
            decay = ((Double) GameConfig.source.get(strings[14])).doubleValue();
        }
        if (GameConfig.source.containsKey(strings[2])) {
            threshold = ((Double) GameConfig.source.get(strings[4])).doubleValue();
        }
        // Unlike the fields above, enabled is reassigned on every load, with true passed as the
        // fallback.
        enabled = GameConfig.source.getBoolean(strings[25], true);
    }

    public static String[] getTags() {
        if (config == null) {
            return null;
        }
        return (String[]) config.get(strings[3]);
    }

    public static int getSize() {
        if (config == null) {
            // Same value as DEFAULT_SIZE.
            return 18;
        }
        if (config.containsKey(strings[20])) {
            // The size is stored as text, so a non-numeric value throws NumberFormatException.
            return Integer.parseInt((String) config.get(strings[6]));
        }
        return 18;
    }

    public static boolean isActive() {
        if (config == null) {
            return true;
        }
        // Only a value equal to "false", ignoring case (for example "FALSE"), turns this off. Any
        // other value, or a missing key, counts as active.
        if (config.containsKey(strings[17]) && ((String) config.get(strings[35])).equalsIgnoreCase(strings[34])) {
            return false;
        }
        return true;
    }

    public static String getName() {
        if (config == null) {
            return null;
        }
        return (String) config.get(strings[22]);
    }

    public static String getTitle() {
        if (config == null) {
            return null;
        }
        return (String) config.get(strings[12]);
    }

    public static ArrayList<PropertyStore> getEntries() {
        if (config == null) {
            return null;
        }
        // Unchecked cast: it returns whatever list load stored under entries.
        return (ArrayList) config.get(strings[5]);
    }

    public static PropertyStore getSettings() {
        if (config == null) {
            return null;
        }
        return (PropertyStore) config.get(strings[10]);
    }

    private static final String[] strings;
    static {
        // All 37 slots start as "", so no lookup meets a null key even if a slot is never
        // assigned.
        String[] table = new String[37];
        java.util.Arrays.fill(table, "");
        int idx = 0;

        String src = "";
        int length = src.length();
        char scale = '\u0014';
        int offset = -1;

        int mask = 94;
        boolean lastPart = false;
        while (length > 0) {
            offset++;
            String chunk = src.substring(offset, offset + scale);
            char[] chars = chunk.toCharArray();

            int j = 0;
            do {
                // Each character is XORed with mask combined with a constant picked by its
                // position modulo 7. The result is interned and stored in the next table slot.
                switch (j % 7) {
                    case 0:
                        chars[j] = (char) (chars[j] ^ (mask ^ 0xE));
                        break;

                    case 1:
                        chars[j] = (char) (chars[j] ^ (mask ^ 0x3C));
                        break;

                    case 2:
                        chars[j] = (char) (chars[j] ^ (mask ^ 0x68));
                        break;

                    case 3:
                        chars[j] = (char) (chars[j] ^ (mask ^ 0x79));
                        break;

                    case 4:
                        chars[j] = (char) (chars[j] ^ (mask ^ 0x3A));
                        break;

                    case 5:
                        chars[j] = (char) (chars[j] ^ (mask ^ 0x66));
                        break;

                    default:
                        chars[j] = (char) (chars[j] ^ (mask ^ 0x49));
                        break;
                }
                j++;
            } while (j < chars.length);
            String value = new String(chars).intern();

            table[idx++] = value;

            offset += scale;
            if (offset < length) {
                scale = src.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }

            // the second block is decoded with its own key
            mask = 83;
            src = "";
            length = src.length();
            scale = '\b';
            offset = -1;
            lastPart = true;
        }
        // These assignments set every slot from 0 to 36 to a literal key name, which is what load
        // and the getters actually use. Several indices hold the same name, so a presence check
        // and its fetch can use different indices for one key, such as 18 and 21 for tags.
        table[0] = "tokens";
        table[1] = "maxRate";
        table[2] = "threshold";
        table[3] = "tags";
        table[4] = "threshold";
        table[5] = "entries";
        table[6] = "size";
        table[7] = "name";
        table[8] = "name";
        table[9] = "settings";
        table[10] = "settings";
        table[11] = "entries";
        table[12] = "title";
        table[13] = "tokens";
        table[14] = "decay";
        table[15] = "properties";
        table[16] = "tags";
        table[17] = "active";
        table[18] = "tags";
        table[19] = "settings";
        table[20] = "size";
        table[21] = "tags";
        table[22] = "name";
        table[23] = "properties";
        table[24] = "gainFactor";
        table[25] = "enabled";
        table[26] = "minRate";
        table[27] = "decay";
        table[28] = "minRate";
        table[29] = "entries";
        table[30] = "maxRate";
        table[31] = "entries";
        table[32] = "settings";
        table[33] = "gainFactor";
        table[34] = "false";
        table[35] = "active";
        table[36] = "name";
        strings = table;
    }
}
