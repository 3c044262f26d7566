package unnamed;

/** State of an application part; also gives the current state name, read as a flag. */
public interface AppState {
    boolean isReadOnly();

    boolean isHidden();

    FileGroup getLocation();

    FileGroup getKind();

    static String getCurrent() {
        return "";
    }
}
