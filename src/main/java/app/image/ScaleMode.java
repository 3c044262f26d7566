package app.image;

/** How an image is scaled into its exported frame. */
public enum ScaleMode implements ExportOrigin {
    DEFAULT(false), FOR_DEPTH(false), FILL(false);

    /** The mode used when none is chosen. */
    public static final ExportOrigin defaultOrigin = DEFAULT;

    private final boolean alpha;

    ScaleMode(boolean alpha) {
        this.alpha = alpha;
    }

    @Override
    public boolean hasAlpha() {
        return alpha;
    }
}
