package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/** Receives the messages, key/value details and progress of a running task. */
public interface Reporter extends Component3, Logger2 {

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

    /** As a job logger: the progress goes to {@link #setProgress}, the message to {@link #log}. */
    @Override
    default void accept(Float progress, String message) {
        if (progress != null)
            setProgress(progress);
        if (message != null)
            log(message);
    }

    @Override
    default void setTaskName(String name) {
        setTitle(name);
    }

    @Override
    default void setTaskDescription(String description) {
        setSubtitle(description);
    }

    @Override
    default void setState(int level) {
        setLevel(level);
    }

    @Override
    default void write(String section, String message) {
        report(section, message);
    }

    // A reporter stands alone: it is no item of the notification list. Its own parts serve where they match.

    @Override
    default java.awt.Component applyState(DisplayMode mode) {
        return createComponent(mode);
    }

    @Override
    default AbstractButton getPrimaryButton() {
        return getButton();
    }

    @Override
    default List<String> getItems() {
        return getCheckNames();
    }

    @Override
    default void setBody(String body) {
        setNotes(body);
    }

    @Override
    default MultiValueStore getInfo() {
        return getTracker();
    }

    @Override
    default void setSelectedIndex(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    default int getSelectedIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    default ItemKind getMessageType() {
        throw new UnsupportedOperationException();
    }

    @Override
    default void setDescription(String title, String description) {
        throw new UnsupportedOperationException();
    }

    @Override
    default String getTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    default void addItem(String item) {
        throw new UnsupportedOperationException();
    }

    @Override
    default void addItems(String[] items) {
        throw new UnsupportedOperationException();
    }

    @Override
    default void removeItem(String item) {
        throw new UnsupportedOperationException();
    }

    @Override
    default void removeItems(String[] items) {
        throw new UnsupportedOperationException();
    }

    @Override
    default void onRemoved() {
        throw new UnsupportedOperationException();
    }

    /** Whether the reported details are being collected. */
    default boolean isActive() {
        return getTracker() != null;
    }
}
