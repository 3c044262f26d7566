package unnamed;

/** A loader of files, named as the owner of a {@link FileParseException}. */
public interface FileLoader {
}
