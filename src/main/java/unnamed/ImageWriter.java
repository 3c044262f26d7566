package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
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

    /** Reads the image file {@code fileName}; null if no reader knows its format. */
    public static BufferedImage read(String fileName) {
        return read(new File(fileName));
    }

    /** Reads the image file {@code file}; null if no reader knows its format. */
    public static BufferedImage read(File file) {
        try {
            return ImageIO.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads an image from {@code in}; null if no reader knows its format. */
    public static BufferedImage read(java.io.InputStream in) {
        try {
            return ImageIO.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The program's resource {@code name} (a path on the class path), opened; null when there is none. */
    public static java.io.InputStream openResource(String name) {
        return ImageWriter.class.getClassLoader().getResourceAsStream(name);
    }

    /** Reads an image from {@code in} with its pixels as ARGB ints, whatever form it is stored in. */
    public static BufferedImage readImage(java.io.InputStream in) {
        BufferedImage read = read(in);
        BufferedImage image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.drawImage(read, 0, 0, null);
        g.dispose();
        return image;
    }

    /** Prepares image reading and writing: finds the image readers and writers on the class path, and keeps no disk cache. */
    public static void init() {
        ImageIO.scanForPlugins();
        ImageIO.setUseCache(false);
    }

    /** Reads the image at {@code url}; null if no reader knows its format. */
    public static BufferedImage read(URL url) {
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The size of the image in {@code file}, or null if it can't be read. */
    public static Dimension readDimension(File file) {
        try {
            BufferedImage image = ImageIO.read(file);
            return image == null ? null : new Dimension(image.getWidth(), image.getHeight());
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

    /** Writes {@code image} to the file named {@code fileName} in {@code format}; false if it could not be written. */
    public static boolean write(BufferedImage image, String fileName, ImageFormat format) {
        return write(image, new File(fileName), format);
    }

    /** The gray level (0..255) of an RGB colour by its luminance. */
    public static int luminance(int rgb) {
        return gray((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
    }

    /** The gray level (0..255) of a red, green, blue colour by its luminance. */
    public static int gray(int red, int green, int blue) {
        return (int) Math.round(0.299 * red + 0.587 * green + 0.114 * blue);
    }

    /** {@code image} without alpha (JPEG keeps none): an RGB copy if it has alpha, else the image itself. */
    public static BufferedImage prepareForJpeg(BufferedImage image) {
        if (!image.getColorModel().hasAlpha()) {
            return image;
        }
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, Color.WHITE, null);
        g.dispose();
        return rgb;
    }

    /** {@code argb} with its {@code channel} set to {@code value} (0..255). */
    public static int combine(int argb, ColorChannel channel, int value) {
        return argb & ~(0xFF << channel.shift) | (value & 0xFF) << channel.shift;
    }

    /** {@code image} resized smoothly to width x height. */
    public static BufferedImage resize(BufferedImage image, int width, int height) {
        return scale(image, width, height, Image.SCALE_SMOOTH);
    }

    /** A gray copy of {@code image}; with {@code alpha} it keeps the image's alpha channel. */
    public static BufferedImage toGrayscale(BufferedImage image, boolean alpha) {
        BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                int level = gray((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
                if (alpha) {
                    gray.setRGB(x, y, argb & 0xFF000000 | level << 16 | level << 8 | level);
                } else {
                    gray.getRaster().setSample(x, y, 0, level);
                }
            }
        }
        return gray;
    }

    /** Heat-map colour of {@code value}: 0 blue, 1 green, 2 and above red. */
    public static Color toColor(float value) {
        float clamped = Math.max(0.0F, Math.min(2.0F, value));
        return Color.getHSBColor((2.0F - clamped) / 3.0F, 1.0F, 1.0F);
    }

    /** An ARGB copy of {@code image} scaled by {@code factor}, bilinear when {@code smooth}, else nearest-neighbour. */
    public static BufferedImage resample(BufferedImage image, int factor, boolean smooth) {
        BufferedImage out = new BufferedImage(image.getWidth() * factor, image.getHeight() * factor, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, smooth ? java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR
                : java.awt.RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(image, 0, 0, out.getWidth(), out.getHeight(), null);
        g.dispose();
        return out;
    }

    /** An ARGB copy of {@code image} upside down. */
    public static BufferedImage flip(BufferedImage image) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                out.setRGB(x, image.getHeight() - 1 - y, image.getRGB(x, y));
        return out;
    }

    /** Makes the pixels of {@code image} whose gray level lies outside {@code range} (low, high) transparent. */
    public static void applyMask(BufferedImage image, int[] range) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int level = luminance(image.getRGB(x, y));
                if (level < range[0] || level > range[1])
                    image.setRGB(x, y, image.getRGB(x, y) & 0x00FFFFFF);
            }
        }
    }

	/** The alpha (0..255) of {@code color}. */
	public static int computeAlpha(Color color) {
		return color.getAlpha();
	}

	/** {@code image} as an RGB image drawn fast on screen (a copy; alpha is dropped). */
	public static BufferedImage convert(BufferedImage image) {
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}
}
