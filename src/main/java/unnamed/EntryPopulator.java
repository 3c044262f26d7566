/*
 * Attaches an item to a controller as a new active entry, once per item. attachEntry gets the
 * controller from the app context and stops if it is missing. It also stops if the item already
 * has an "entry" property. Otherwise it writes a generated name into that property and wraps the
 * item in a new Item2. The Item2 is added to the controller's entry list and shared holder, then
 * made the active entry.
 */
package unnamed;

import java.util.ArrayList;

public class EntryPopulator {
    /**
     * Two-slot key table; after the static block both slots hold "entry", one used to read and one
     * to write the item property.
     */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0019';
        int position = -1;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // every char is XOR-ed with the seed and a key that repeats every seven chars
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 20;
                        break;
                    case 4:
                        key = 36;
                        break;
                    case 5:
                        key = 37;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (127 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= encodedLength) {
                break;
            }
            // the next segment's length is stored in front of it
            segmentLength = encoded.charAt(position);
        }
        STRINGS = decoded;
        // These fixed assignments replace whatever the loop stored, so both keys are always
        // "entry".
        STRINGS[0] = "entry";
        STRINGS[1] = "entry";
    }

    /**
     * Silently does nothing when app or its controller is null; item must be non-null because its
     * property is read before any null check.
     */
    public static void attachEntry(AppContext2 app, Item item) {
        if (app == null) return;

        Session3 controller = app.getController();
        if (controller == null) return;

        app.getApp();
        ArrayList<Item2> list = controller.getEntryItems();
        EntryHolder holder = controller.getEntryHolder();

        // A non-null "entry" property marks the item as already attached, which makes repeated
        // calls for the same item no-ops.
        String name = (String) item.getProperty(STRINGS[0]);
        if (name != null) {
            return;
        }

        String suffix = "";
        // The name is the current size of the entry list followed by the digit 1.
        String candidateName = new StringBuilder(String.valueOf(suffix)).append(suffix.equals("") ? "" : "")
                .append(list.size()).append(1).toString();

        // The property is set before the entry is built, so a second call returns early even if
        // this one stops later.
        item.setProperty(STRINGS[1], candidateName, false);

        // The entry gets its own new EntryHolder here, while setHolder below points it at the
        // controller's shared holder.
        Item2 entry = new Item2(new EntryHolder(controller), controller);

        entry.setBook(item);
        entry.setSource(item.getOwner());
        entry.setHolder(holder);

        if (item == null) {
            return;
        }
        // One containment check guards both additions, so the list and the holder gain the entry
        // together.
        if (!list.contains(entry)) {
            list.add(entry);
            holder.addEntry(entry);
        }

        // Reached whether or not the entry was newly added.
        controller.setActiveEntry(entry);
    }
}
