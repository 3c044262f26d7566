/*
 * Reporter that sends log, report, title and level-named messages to the shared Log.LOGGER and
 * otherwise does nothing: setters are ignored, and every getter except getVersion returns null,
 * zero, false or an empty value. The version string is decoded at class load, before the shared
 * INSTANCE is built, and getVersion returns that string.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/*
Reporter that only passes messages on to the log
 */

public class NoOpReporter implements Reporter {
    public static final NoOpReporter INSTANCE;
    private final static String version;

    static {
        version = decode("", 18);
        INSTANCE = new NoOpReporter();
    }

    @Override
    public void log(@Nullable String message) {
        Log.LOGGER.info(message);
    }

    /**
     * Only the value is logged; the key is dropped.
     */
    @Override
    public void report(String key, String value) {
        Log.LOGGER.info(value);
    }

    @Override
    public void setLevel(int level) {

    }

    /**
     * Always 0, since setLevel stores nothing.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public Invoker getInvoker() {
        return null;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public void setTitle(String title) {
        Log.LOGGER.info(title);
    }

    @Override
    public void error(String message) {
        Log.LOGGER.error(message);
    }

    @Override
    public void warn(String message) {
        Log.LOGGER.warn(message);
    }

    @Override
    public void info(String message) {
        Log.LOGGER.info(message);
    }

    @Override
    public void debug(String message) {
        Log.LOGGER.debug(message);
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

    }

    @Override
    public boolean setProgress(@Nullable Float maxValue) {
        return false;
    }

    @Override
    public float getProgress() {
        return 0;
    }

    @Override
    public @Nullable MultiValueStore getTracker() {
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public void reset() {

    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public long getElapsed() {
        return 0;
    }

    @Override
    public String getVersion() {
        return version;
    }

    // XOR-decodes a stored string
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        }
        return new String(chars).intern();
    }
}
