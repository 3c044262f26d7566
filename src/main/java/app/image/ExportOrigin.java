package app.image;

/** How an exported image is set up. */
public interface ExportOrigin {

    /** The first export format: images without alpha. */
    ExportOrigin FORMAT_V1 = () -> false;

    /** Whether the exported image keeps an alpha channel. */
    boolean hasAlpha();
}
