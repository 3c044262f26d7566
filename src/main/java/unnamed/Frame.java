package unnamed;

import java.io.File;
import java.util.Map;

import app.image.Bounds;
import app.image.LoadMode;
import app.image.ScaleMode;

/** A frame of a panorama candidate: its image layer files by kind, at a resolution level (0 = full). */
public class Frame {

	private final Map<CacheKind, File> layers;
	private final int level;

	public Frame(Map<CacheKind, File> layers, int level) {
		this.layers = layers;
		this.level = level;
	}

	/** The layer of {@code kind}, read now, as a panorama canvas; null when the frame has no such layer or it can't be read. */
	public Bounds getLayer(CacheKind kind, LoadMode mode) {
		File file = layers.get(kind);
		return file == null ? null : Bounds.create(ImageWriter.read(file), ScaleMode.DEFAULT);
	}

	/** The file of the layer of {@code kind}, or null. */
	public File getFile(CacheKind kind) {
		return layers.get(kind);
	}

	public int getLevel() {
		return level;
	}
}
