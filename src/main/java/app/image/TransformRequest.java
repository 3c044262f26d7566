package app.image;

/** How a plotted value (a distance) becomes a pixel colour. */
public interface TransformRequest {

    /** The RGB colour of {@code value}. */
    int toRgb(double value);
}
