package unnamed;

/** A quality level, ordered from lowest to highest, with the image sizes it shows and loads first; also the quality of a location record. */
public enum Quality {
    NONE(ImageSize.Z, ImageSize.Z), MEDIUM(ImageSize.ORIG, ImageSize.Z), HIGH(ImageSize.ORIG, ImageSize.ORIG),
    LOC_QUALITY_NONE(ImageSize.Z, ImageSize.Z);

    private final ImageSize size;

    private final ImageSize defaultSize;

    Quality(ImageSize size, ImageSize defaultSize) {
        this.size = size;
        this.defaultSize = defaultSize;
    }

    /** The size images are shown in at this quality. */
    public ImageSize getSize() {
        return size;
    }

    /** The size images are loaded in first at this quality. */
    public ImageSize getDefaultSize() {
        return defaultSize;
    }

    /** The name the quality is shown by. */
    public String getLabel() {
        return name();
    }

    /** The quality of index {@code index}, lowest first. */
    public static Quality fromIndex(Integer index) {
        return values()[index];
    }

    /** Whether this quality is higher than {@code other}. */
    public boolean exceeds(Quality other) {
        return ordinal() > other.ordinal();
    }

    public boolean matches(Quality other) {
        return this == other;
    }
}
