package unnamed;

import app.image.ExportOrigin;

import geometry.Transform;

import java.awt.Dimension;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Locale;

/** Export settings: the parameter keys that are not passed on as options; writing a rendered scan's header. */
public final class Exporter {
    public static final String[] skipKeys = {};

    private Exporter() {
    }

    /**
     * Writes the PTX header of a rendered scan to {@code file}: columns and rows of {@code renderSize}, the scanner
     * position and axes of {@code transform}, and the transform as a 4x4 matrix. The other settings describe the export
     * for other kinds of output and are not part of the header; false if the file could not be written.
     */
    /** The angles of the direction {@code p}: azimuth (plus {@code azimuthOffset}) and elevation. */
    public static geometry.AngularPoint project(geometry.Point3 p, double azimuthOffset) {
        geometry.AngularPoint a = new geometry.AngularPoint();
        ActiveSource.toAngles(p.x, p.y, p.z, a);
        a.x += azimuthOffset;
        return a;
    }

    public static boolean export(int index, Enum<?> mode, Path file, String name, Transform transform,
            Dimension textureSize, Dimension renderSize, int tileRows, int borderWidth, double angle, int level,
            boolean withColor, String note, String source, int threshold, int scale, int opacity, String author,
            String title, int rotation, String label, Date createdAt, Object data, ScanType type, String baseName,
            ExportOrigin origin, Store store) {
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file))) {
            out.println(renderSize.width);
            out.println(renderSize.height);
            out.println(String.format(Locale.ROOT, "%f %f %f", transform.m03, transform.m13, transform.m23));
            for (int c = 0; c < 3; c++) {
                out.println(String.format(Locale.ROOT, "%f %f %f", transform.getElement(0, c), transform.getElement(1, c), transform.getElement(2, c)));
            }
            for (int c = 0; c < 4; c++) {
                out.println(String.format(Locale.ROOT, "%f %f %f %f", transform.getElement(0, c), transform.getElement(1, c),
                        transform.getElement(2, c), transform.getElement(3, c)));
            }
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }
}
