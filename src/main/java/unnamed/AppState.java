package unnamed;

/** State of an application part; also gives the current state name, read as a flag. */
public interface AppState extends AppStates, ItemFilter {
    /** The formats whose extension {@code path} has, the program's and then the one registered for it (a list to add to, empty when none). */
    static java.util.List<AppState> detect(java.nio.file.Path path) {
        String extension = org.apache.commons.io.FilenameUtils.getExtension(path.getFileName().toString());
        java.util.List<AppState> formats = new java.util.ArrayList<>();
        for (ExportFormat format : ExportFormat.values()) {
            if (!format.getNamer().getExtension().isEmpty() && format.getNamer().getExtension().equalsIgnoreCase(extension))
                formats.add(format);
        }
        AppState registered = FileGroup.GROUP.findAssociation(new ExtensionFileType(extension));
        if (registered != null)
            formats.add(registered);
        return formats;
    }

    /** Loads {@code document} from its file in this format; a state without a loader refuses. */
    default Group2 load(DocumentLoader document) throws Exception {
        throw new UnsupportedFormatException(document.getFile());
    }

    /** The types of files (by extension) in this state; none by default. */
    default ExtensionFileType[] getPatterns() {
        return new ExtensionFileType[0];
    }

    /** The settings message of a state that has none of its own. */
    Messages DEFAULT_SETTINGS = Messages.DEFAULT;

    /** The name shown for the state: its text. */
    default String getDisplayName() {
        return toString();
    }

    /** The message of the state's settings. */
    default Messages getSettings() {
        return DEFAULT_SETTINGS;
    }

    /** Whether the state stands for a directory rather than a file; by default not. */
    default boolean isDirectory() {
        return false;
    }

    /** The label of the state: its text. */
    default String getLabel() {
        return toString();
    }

    /** Adds what the state knows of {@code file} (held by {@code holder}) to {@code store}; true when it knew the file. */
    default boolean reportFile(java.io.File file, SceneObject2 holder, MultiValueStore store, geometry.Transform transform) {
        return false;
    }

    /** Whether files of {@code type} are taken by this state; by default not. */
    default boolean acceptsItem(FileFilter2 type) {
        return false;
    }

    /** Whether this state is the one of {@code type}; by default not. */
    default boolean matchesItem(FileFilter2 type) {
        return false;
    }

    /** Whether the state stands for a folder: as {@link #isDirectory()} tells. */
    default boolean isFolder() {
        return isDirectory();
    }

    /** Adds the types of the state's files (its patterns) to {@code filters}; a state offers no image types. */
    default void collectItems(java.util.List<ImageFileType> list, java.util.List<FileFilter2> filters) {
        java.util.Collections.addAll(filters, getPatterns());
    }

    /** Adds a chooser filter per pattern of the state, named by its display name, to {@code all}, and its "*.extension" to {@code exts}. */
    default void collectFilters(java.util.List<javafx.stage.FileChooser.ExtensionFilter> all, java.util.List<String> exts) {
        for (ExtensionFileType pattern : getPatterns()) {
            all.add(new javafx.stage.FileChooser.ExtensionFilter(getDisplayName(), "*." + pattern.getExtension()));
            exts.add("*." + pattern.getExtension());
        }
    }

    /** The group loaded from {@code document}'s file in this state, or null when it cannot be loaded. */
    default Group2 getEntry(DocumentLoader document) {
        try {
            return load(document);
        } catch (Exception e) {
            return null;
        }
    }

    boolean isReadOnly();

    boolean isHidden();

    FileGroup getLocation();

    FileGroup getKind();

    static String getCurrent() {
        return "";
    }
}
