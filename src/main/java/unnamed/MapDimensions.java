package unnamed;

import java.util.EnumMap;
import java.util.Map;

import app.image.Bounds;
import app.image.ImageFilter;
import app.image.ImageRequest;
import app.image.ScaleMode;
import app.image.TextureRef;

/** The map images of a candidate: the folder and base file name they are kept under, the map height and one image per layer. */
public class MapDimensions {
	private final String dirName;
	private final String fileName;
	private final int height;
	private final Map<Category2, TextureRef> layers = new EnumMap<>(Category2.class);

	public MapDimensions(String dirName, String fileName, int height) {
		this.dirName = dirName;
		this.fileName = fileName;
		this.height = height;
	}

	public String getDirName() {
		return dirName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setLayer(Category2 category, TextureRef ref) {
		layers.put(category, ref);
	}

	/** The reference to the image of a layer, or null if the map has none. */
	public TextureRef request(Category2 category) {
		return layers.get(category);
	}

	/** The image request of {@code ref}; the empty image for none. */
	public ImageRequest resolve(TextureRef ref) {
		return ref == null ? ImageRequest.getEmpty() : ref.request(null);
	}

	public ImageRequest lookup(Category2 category) {
		return resolve(request(category));
	}

	/** The layer's image as a plotting canvas, reused while {@code filter} matches; null (or, if {@code required}, an error) when it is not an equirectangular image. */
	public Bounds fetch(Category2 category, ImageFilter<Object> filter, boolean required) {
		Bounds bounds = Bounds.from(lookup(category).withFilter(filter).toImage(), ScaleMode.FOR_DEPTH);
		if (bounds == null && required) {
			throw new IllegalArgumentException("no equirectangular " + category + " image in " + dirName);
		}
		return bounds;
	}

	/** The number of rows to read of a surface {@code height} rows high: the map's height, if it is larger. */
	public int clampHeight(int height) {
		return Math.max(height, this.height);
	}
}
