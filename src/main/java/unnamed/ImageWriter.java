package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.Graphics2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** Image helpers: fitting an image's size into a display area. */
public class ImageWriter {

    /** The size of a width x height image scaled to fit into the given area, keeping its aspect ratio. */
    public static Dimension scaleToFit(int width, int height, Dimension area) {
        double scale = Math.min(area.getWidth() / width, area.getHeight() / height);
        return new Dimension((int) Math.round(width * scale), (int) Math.round(height * scale));
    }

    /** Writes {@code image} to {@code file} in {@code format}; false if it could not be written. */
    public static boolean write(BufferedImage image, File file, ImageFormat format) {
        try {
            return ImageIO.write(image, format.name(), file);
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }

    /** Writes {@code image} to {@code path} in {@code format}; false if it could not be written. */
    public static boolean write(BufferedImage image, Path path, ImageFormat format) {
        return write(image, path.toFile(), format);
    }

    /** {@code image} resized to width x height with the given {@link java.awt.Image} scaling hints. */
    public static BufferedImage scale(BufferedImage image, int width, int height, int hints) {
        BufferedImage scaled = new BufferedImage(width, height, image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
        Graphics2D g = scaled.createGraphics();
        g.drawImage(image.getScaledInstance(width, height, hints), 0, 0, null);
        g.dispose();
        return scaled;
    }

    /** Writes {@code image} as PNG named {@code name} into the temporary directory. */
    public static boolean save(BufferedImage image, String name) {
        return write(image, new File(System.getProperty("java.io.tmpdir"), name + ImageFormat.PNG.getExtension()), ImageFormat.PNG);
    }

    /** Heat-map colour of {@code value}: 0 blue, 1 green, 2 and above red. */
    public static Color toColor(float value) {
        float clamped = Math.max(0.0F, Math.min(2.0F, value));
        return Color.getHSBColor((2.0F - clamped) / 3.0F, 1.0F, 1.0F);
    }
}
