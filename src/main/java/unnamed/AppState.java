package unnamed;

/** State of an application part; also gives the current state name, read as a flag. */
public interface AppState {
    /** The state of files in no known format. */
    AppState UNSUPPORTED = ExportFormat.UNSUPPORTED;

    /** The default format: the native archive. */
    AppState DEFAULT = ExportFormat.MSZ;

    /** The formats whose extension {@code path} has (a list to add to, empty when none). */
    static java.util.List<AppState> detect(java.nio.file.Path path) {
        String extension = org.apache.commons.io.FilenameUtils.getExtension(path.getFileName().toString());
        java.util.List<AppState> formats = new java.util.ArrayList<>();
        for (ExportFormat format : ExportFormat.values()) {
            if (!format.getNamer().getExtension().isEmpty() && format.getNamer().getExtension().equalsIgnoreCase(extension))
                formats.add(format);
        }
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

    boolean isReadOnly();

    boolean isHidden();

    FileGroup getLocation();

    FileGroup getKind();

    static String getCurrent() {
        return "";
    }
}
