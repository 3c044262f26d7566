package app.image;

/** The pixel size of a rendered image. */
public class OutputFormat {

  /** The size used when none is given: full HD. */
  public static final OutputFormat defaultDim = new OutputFormat(1920, 1080);

  /** The sizes a scan image is output in, largest first (those of the reduced image sizes). */
  public static final OutputFormat _2K = new OutputFormat(2048, 1024), _1K = new OutputFormat(1024, 512),
      _256 = new OutputFormat(256, 128);

  private final int width;
  private final int height;

  public OutputFormat(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /** The sizes a scan image is output in, largest first. */
  public static OutputFormat[] values() {
    return new OutputFormat[] {_2K, _1K, _256};
  }

  /** The labels of {@link #values()}. */
  public static String[] labels() {
    return java.util.Arrays.stream(values()).map(OutputFormat::getLabel).toArray(String[]::new);
  }

  /** The size as text: width x height. */
  public String getLabel() {
    return width + " x " + height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
