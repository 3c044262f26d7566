package app.image;

/** How an exported image is set up. */
public interface ExportOrigin {

    /** The first export format: images without alpha. */
    ExportOrigin FORMAT_V1 = () -> false;

    /** No format set: images without alpha. */
    ExportOrigin UNDEFINED = () -> false;

    /** Whether the exported image keeps an alpha channel. */
    boolean hasAlpha();
}
