package unnamed;

/** A width and a height. */
public class Size2 {
    private final float width;
    private final float height;

    public Size2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
