package image;

/** How the bytes of a file are read: as they are ({@link #GENERIC}). */
public enum StreamType {
    GENERIC
}
