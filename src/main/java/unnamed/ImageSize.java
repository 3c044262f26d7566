package unnamed;

/** The sizes an image is kept in: the original and a reduced size. */
public enum ImageSize {
    ORIG(0, 0), Z(2048, 1024), Z2(1024, 512), TB(256, 128);

    private final int width;
    private final int height;

    ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The reduced size of an image {@code height} pixels high: the largest not higher than it (the smallest when all are). */
    public static ImageSize of(int height) {
        for (ImageSize size : values())
            if (size != ORIG && size.height <= height)
                return size;
        return TB;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The width an equirectangular image of this size is scaled to. */
    public int getDimension() {
        return width;
    }
}
