package unnamed;

import geometry.Transform;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

/** An imported scan image: its file (in {@link #format}), the transform placing it, and its image once read. */
public class ScanDocument {

	/** The format of the files of scan images. */
	public static final ImageFormat format = ImageFormat.PNG;

	private final Path file;
	private final Transform transform;
	private Source source;

	public ScanDocument(Path file, Transform transform) {
		this.file = file;
		this.transform = transform;
	}

	public Path getFile() {
		return file;
	}

	public Transform getTransform() {
		return transform;
	}

	/** The image read from the file, or null before it is read (see {@link #load()}). */
	public Source getSource() {
		return source;
	}

	/** Whether the image has been read. */
	public boolean isReady() {
		return source != null;
	}

	/** Reads the image from the file; false when it holds none. */
	public boolean load() {
		BufferedImage image = ImageWriter.read(file.toFile());
		source = image == null ? null : new Source(image);
		return source != null;
	}

	/** The image of a scan document. */
	public static class Source {
		private final BufferedImage image;

		Source(BufferedImage image) {
			this.image = image;
		}

		public BufferedImage getImage() {
			return image;
		}
	}
}
