package app.image;

/** How a plotted value (a distance) becomes a pixel colour. */
public interface TransformRequest {

    /** The octree filter that keeps the points of best quality. */
    unnamed.FilterType octreeFilterPointQuality = unnamed.FilterType.POINT_QUALITY;

    /** The standard colouring: a heat map of the value (see {@link unnamed.ImageWriter#toColor(float)}). */
    TransformRequest STANDARD = value -> unnamed.ImageWriter.toColor((float) value).getRGB();

    /** The colour of a pixel without a point. */
    TransformRequest NOPOINT = value -> 0;

    /** The RGB colour of {@code value}. */
    int toRgb(double value);
}
