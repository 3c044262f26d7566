package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Image helpers for tiling: the {@link ImageWriter} ones, and reading a size, cutting, copying, padding and saving. */
public class ImageUtils extends ImageWriter {

	/** The size of the image in {@code file}, read from its header; null when no reader knows it. */
	public static Dimension readSize(File file) {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
			if (readers == null || !readers.hasNext())
				return null;
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				reader.dispose();
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	/** The width x height part of {@code image} at (x, y), sharing its pixels. */
	public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
		return image.getSubimage(x, y, width, height);
	}

	/** A copy of {@code image} with pixels of its own. */
	public static BufferedImage copy(BufferedImage image) {
		if (image.getType() == BufferedImage.TYPE_CUSTOM)
			return new BufferedImage(image.getColorModel(), image.copyData(null), image.isAlphaPremultiplied(), null);
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
		copy.setData(image.getData());
		return copy;
	}

	/** The pixels of the whole image, in the form of its raster's data elements. */
	public static Object getPixelData(BufferedImage image) {
		return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	/** {@code image} resized to fit within width x height less {@code padding} on every side, centred on a canvas of width x height. */
	public static BufferedImage resizePadded(BufferedImage image, int width, int height, int padding) {
		BufferedImage canvas = image.getType() == BufferedImage.TYPE_CUSTOM
				? new BufferedImage(image.getColorModel(), image.getColorModel().createCompatibleWritableRaster(width, height), image.isAlphaPremultiplied(), null)
				: new BufferedImage(width, height, image.getType());
		Graphics2D g = canvas.createGraphics();
		int innerWidth = width - 2 * padding, innerHeight = height - 2 * padding;
		double scale = Math.min((double) innerWidth / image.getWidth(), (double) innerHeight / image.getHeight());
		int fitWidth = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int fitHeight = Math.max(1, (int) Math.round(image.getHeight() * scale));
		g.drawImage(resize(image, fitWidth, fitHeight), padding + (innerWidth - fitWidth) / 2, padding + (innerHeight - fitHeight) / 2, null);
		g.dispose();
		return canvas;
	}

	/** Writes {@code image} to {@code file} in {@code format} (without alpha for JPG); false if it could not be written. */
	public static boolean save(BufferedImage image, File file, ImageFormat format) {
		return write(format == ImageFormat.JPG ? prepareForJpeg(image) : image, file, format);
	}

	/** Same as {@link #save(BufferedImage, File, ImageFormat)}, to the file named {@code fileName}. */
	public static boolean saveAs(BufferedImage image, String fileName, ImageFormat format) {
		return save(image, new File(fileName), format);
	}
}
