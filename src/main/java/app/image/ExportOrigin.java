package app.image;

/** How an exported image is set up. */
public interface ExportOrigin {

    /** Whether the exported image keeps an alpha channel. */
    boolean hasAlpha();
}
