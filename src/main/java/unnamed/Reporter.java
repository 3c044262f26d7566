package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/** Receives the messages, key/value details and progress of a running task. */
public interface Reporter extends Component3 {

    void log(String message);

    void report(String key, String value);

    void setLevel(int level);

    int getLevel();

    Invoker getInvoker();

    String getSummary();

    void setTitle(String title);

    List<String> getCheckNames();

    void setSubtitle(String title);

    void setCheckNames(String[] checkNames);

    void setNotes(String notes);

    void setNoteTitles(String[] noteTitles);

    Component createComponent(DisplayMode mode);

    void refresh();

    AbstractButton getButton();

    void printSummary();

    void clear();

    boolean setProgress(Float progress);

    float getProgress();

    MultiValueStore getTracker();

    void reset();

    long getStartTime();

    long getElapsed();

    /** Reports an error message (logged by default). */
    default void error(String message) {
        log(message);
    }

    default void warn(String message) {
        log(message);
    }

    default void info(String message) {
        log(message);
    }

    default void debug(String message) {
        log(message);
    }

    /** The program version the reporter names. */
    default String getVersion() {
        return BuildInfo.getVersion();
    }

    /** Whether the reported details are being collected. */
    default boolean isActive() {
        return getTracker() != null;
    }
}
