package unnamed;

/** Kinds of files the program writes, with their extensions. */
public enum FileType {
    TEXT(".txt"), JPG(".jpg"), PNG(".png");

    private final String extension;

    FileType(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
