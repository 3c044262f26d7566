package unnamed;

/**
 * The states that {@link AppState} names. They stand apart from AppState, which has default methods, so that
 * initialising {@link ExportFormat} (an AppState itself) does not read them before its constants exist.
 */
public interface AppStates {
    /** The state of files in no known format. */
    AppState UNSUPPORTED = new NullFileRule();

    /** The default format: the native archive. */
    AppState DEFAULT = ExportFormat.MSZ;
}
