/*
 * Reporter that logs through Log.LOGGER and, when built with tracking on, also collects reported
 * key/value pairs in a MultiValueStore that printSummary prints to standard output. It keeps a
 * start time, set at construction and again by reset, from which getElapsed measures, and a
 * progress value capped at 100 that setProgress prints. Message formats come from a table filled
 * at class load by decodeBlock and decode. Construction also reads ComponentFactory's shared pool
 * and replaces it with a three-slot Counter array when Sentinel's count is nonzero.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/*
Reporter that can collect reported details in a MultiValueStore
 */

public class TrackedReporter implements Reporter {
    @Nullable
    protected final MultiValueStore tracker;
    /**
     * Milliseconds since the epoch at the last reset.
     */
    protected long startTime;
    /**
     * Between 0 and 100 once setProgress accepts a value; 0 before that.
     */
    float progress;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = decodeBlock("", 22, 76, decoded, 0);
        decodeBlock("", 17, 109, decoded, count);
        strings = decoded;
    }

    /**
     * Each shorter constructor passes false or null for the arguments it lacks.
     */
    public TrackedReporter() {
        this(false);
    }

    public TrackedReporter(boolean track) {
        this(track, null);
    }

    public TrackedReporter(boolean track, @Nullable String message) {
        this(track, message, null);
    }

    /**
     * The message is logged with the strings[3] prefix, and the error is logged as is at info
     * level.
     */
    public TrackedReporter(boolean track, @Nullable String message, @Nullable String error) {
        ComponentFactory.getPool();
        this.tracker = track ? new MultiValueStore() : null;
        if (message != null) {
            Log.LOGGER.info(strings[3] + message);
        }
        if (error != null) {
            Log.LOGGER.info(error);
        }
        // reset is final, so calling it here can't run a subclass override on an object that is
        // only partly built.
        reset();
        if (Sentinel.getCount() != 0) {
            ComponentFactory.setPool(new Counter[3]);
        }
    }

    @Override
    public void log(@Nullable String message) {
        Log.LOGGER.info(message);
    }

    @Override
    public void report(String key, String value) {
        // With a tracker the pair is stored and, when the pool is null, not logged; without a
        // tracker it is always logged as key, strings[1] and value.
        Counter[] sentinels = ComponentFactory.getPool();
        if (hasTracker()) {
            tracker.add(key, value);
            if (sentinels == null) {
                return;
            }
        }
        Log.LOGGER.info(key + strings[1] + value);
    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public int getLevel() {
        return 0;
    }

    private int selectedIndex = -1;

    /** The reporter's index in the notification list, -1 while it is in none. */
    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public Invoker getInvoker() {
        return null;
    }

    /**
     * Returns an empty string, not null, unlike NoOpReporter.
     */
    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void setTitle(String title) {
        Log.LOGGER.info(title);
    }

    @Override
    public List<String> getCheckNames() {
        return null;
    }

    @Override
    public void setSubtitle(String title) {

    }

    @Override
    public void setCheckNames(String[] checkNames) {

    }

    @Override
    public void setNotes(String notes) {

    }

    @Override
    public void setNoteTitles(String[] noteTitles) {

    }

    @Override
    public Component createComponent(DisplayMode mode) {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public AbstractButton getButton() {
        return null;
    }

    @Override
    public void printSummary() {
        // isActive decides whether to print; the summary is strings[2] followed by the tracker's
        // text form.
        if (isActive()) {
            System.out.print(strings[2] + getTracker().toText());
        }
    }

    @Override
    public void clear() {
        if (hasTracker()) {
            tracker.clear();
        }
    }

    private boolean hasTracker() {
        return tracker != null;
    }

    @Override
    public boolean setProgress(Float progress) {
        // Negative values are refused with false; 150 is stored as 100, while 42.5 is stored as is
        // and printed through the strings[0] format.
        if (progress >= 0) {
            this.progress = Math.min(100, progress);
            System.out.print(String.format(strings[0], this.progress));
            return true;
        }
        return false;
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Nullable
    @Override
    public MultiValueStore getTracker() {
        return tracker;
    }

    @Override
    public final void reset() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getElapsed() {
        // Milliseconds since construction or the last reset.
        return System.currentTimeMillis() - startTime;
    }

    // Each block holds XOR-encoded parts; every part after the first is preceded by its length
    private static int decodeBlock(String block, int firstLength, int key, String[] out, int count) {
        int length = block.length();
        int partLength = firstLength;
        int pos = -1;
        if (length == 0) return count;
        while (true) {
            pos++;
            out[count++] = decode(block.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos >= length) {
                return count;
            }
            partLength = block.charAt(pos);
        }
    }

    /**
     * Position-cycling XOR with its own seven masks, so it reverses only strings made with this
     * same table and key.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
