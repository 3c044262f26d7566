package app.image;

/** The pixel size of a rendered image. */
public class OutputFormat {

  /** The size used when none is given: full HD. */
  public static final OutputFormat defaultDim = new OutputFormat(1920, 1080);

  private final int width;
  private final int height;

  public OutputFormat(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
