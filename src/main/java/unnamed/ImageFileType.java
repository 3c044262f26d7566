package unnamed;

/** A type of image files that an importer offers for its files (see {@link FileImporter#selectItems}). */
public interface ImageFileType {
}
