package unnamed;

/** The pixel size of a view. */
public class Dimension3 {
    private final int width;
    private final int height;

    public Dimension3(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
