package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import app.image.ExportOrigin;
import app.image.ImageParams;
import geometry.Vector3;

import app.image.Bounds;
import app.image.ImageFilter;
import app.image.ImageRequest;
import app.image.ScaleMode;
import app.image.TextureRef;

/**
 * The map images of a candidate: the folder and base file name they are kept under, the map height and one image per
 * layer; as the candidate's image source, also the images a projection export renders and writes.
 */
public class MapDimensions extends ImageSource {
	private final String dirName;
	private final String fileName;
	private final int height;
	private final Map<Category2, TextureRef> layers = new EnumMap<>(Category2.class);

	public MapDimensions(String dirName, String fileName, int height) {
		super(new Candidate2(fileName), null);
		this.dirName = dirName;
		this.fileName = fileName;
		this.height = height;
	}

	// ---- the tiled form of the map: sizes, tiles, border, angle, level and kind ----

	private java.awt.Dimension originalSize;
	private java.awt.Dimension scaledSize;
	private int tileRows;
	private int borderWidth;
	private double angle;
	private int level;
	private String kind;

	public void setOriginalSize(java.awt.Dimension originalSize) {
		this.originalSize = originalSize;
	}

	public void setScaledSize(java.awt.Dimension scaledSize) {
		this.scaledSize = scaledSize;
	}

	public int getTileRows() {
		return tileRows;
	}

	/** The tile columns of the map: twice its rows (the map spans 360 by 180 degrees). */
	public int getColumnCount() {
		return 2 * tileRows;
	}

	public int getRowCount() {
		return tileRows;
	}

	/** The rows about the horizon whose tiles may be shown: all of them. */
	public int getVisibilityRadius() {
		return tileRows;
	}

	public void setTileRows(int tileRows) {
		this.tileRows = tileRows;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	/** The name of the {@code kind} file of the page {@code name}: the page's name, followed by the kind's when {@code tagged}. */
	public static String fileName(FileKind kind, String name, boolean tagged) {
		return tagged ? name + "_" + kind.name().toLowerCase(java.util.Locale.ROOT) : name;
	}

	/** The JPG file of tile ({@code row}, {@code column}) of the page {@code name}: in {@code subDir} of {@code directory}, named with the tag, the kind, the row and the column. */
	public static Path tilePath(int row, int column, Path directory, String subDir, String tag, String name, FileKind kind) {
		return directory.resolve(subDir).resolve(fileName(kind, name + tag, true) + "_" + row + "_" + column + ImageFormat.JPG.getExtension());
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
		Bounds bounds = Bounds.create(lookup(category).withFilter(filter).toImage(), ScaleMode.FOR_DEPTH);
		if (bounds == null && required) {
			throw new IllegalArgumentException("no equirectangular " + category + " image in " + dirName);
		}
		return bounds;
	}

	private boolean modified;

	/** The image of the required layer ({@code required}), else of any layer; null when the map has none. */
	public TextureRef getData(boolean required) {
		if (required)
			return request(Category2.FIRST_REQUIRED) != null ? request(Category2.FIRST_REQUIRED) : request(Category2.DEFAULT);
		return layers.values().stream().findFirst().orElse(null);
	}

	/** Whether the map images changed since they were saved. */
	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** The number of rows to read of a surface {@code height} rows high: the map's height, if it is larger. */
	public int clampHeight(int height) {
		return Math.max(height, this.height);
	}

	/** The image source of candidate {@code g} (kept in its folder, under its name), made its map if it has none. */
	public MapDimensions(Candidate2 g) {
		super(g, null);
		this.dirName = g.getRoot() == null ? "" : g.getRoot().toString();
		this.fileName = g.getName();
		this.height = 0;
		if (g.getMapDimensions() == null)
			g.setMapDimensions(this);
	}

	// ---- as an image source

	private boolean enabled = true;
	private String codec = "";

	@Override
	public ProjectionType getType() {
		return ProjectionType.PANORAMIC;
	}

	@Override
	protected String getName() {
		return fileName;
	}

	@Override
	protected long sizeOfAll(Category2[] ns) {
		return totalSize(ns);
	}

	/** The bytes of the layer's image (4 a pixel), 0 without one. */
	@Override
	protected long sizeOf(Category2 n) {
		return supports(n) ? 4L * lookup(n).getWidth() * lookup(n).getHeight() : 0;
	}

	@Override
	protected long strideOf(Category2 n) {
		return supports(n) ? 4L * lookup(n).getWidth() : 0;
	}

	/** Applies the angle options of {@code imageParams}. */
	@Override
	public void applyParams(ImageParams imageParams) {
		setOptionMap(imageParams.getOptions());
	}

	@Override
	public void applyParamsTo(ImageParams imageParams, Category2... ns) {
		applyParams(imageParams);
	}

	/** Forgets the layers. */
	@Override
	public void reset() {
		layers.clear();
	}

	@Override
	protected boolean matchesAny(Predicate<Category2> predicate) {
		return layers.keySet().stream().anyMatch(predicate);
	}

	@Override
	protected boolean checkReady() {
		return !layers.isEmpty();
	}

	/** Loads the images of the layers. */
	@Override
	protected void prepare() {
		layers.keySet().forEach(this::lookup);
	}

	@Override
	protected boolean checkLoaded() {
		return layers.keySet().stream().allMatch(n -> lookup(n).isValid());
	}

	@Override
	public boolean supports(Category2 n) {
		return layers.containsKey(n);
	}

	@Override
	public boolean accepts(Category2 n) {
		return supports(n);
	}

	@Override
	protected boolean isUsable() {
		return enabled && checkReady();
	}

	/** Whether the map can be read: SUCCESS when it has layers, else UNPREPARED (noted to {@code logger2}). */
	@Override
	protected Helpers createReader(Logger2 logger2) {
		if (isUsable())
			return Helpers.SUCCESS;
		logger2.error(fileName);
		return Helpers.UNPREPARED;
	}

	@Override
	protected void release2() {
		releaseResources();
	}

	@Override
	protected void setEnabled(boolean bl) {
		enabled = bl;
	}

	@Override
	public boolean isEnabledFlag() {
		return enabled;
	}

	/** The number of sizes the map's images are kept in. */
	@Override
	public int getLevels() {
		return (int) layers.keySet().stream().map(Category2::getSize).distinct().count();
	}

	@Override
	protected CompletableFuture<Boolean> loadAsync() {
		return CompletableFuture.supplyAsync(() -> {
			prepare();
			return checkLoaded();
		});
	}

	/** A map samples no points of its own: none. */
	@Override
	public SampleBuffer createPipeline(Vector3 pos, List<Element2> list, CombineMode combineMode, List<Element2> lightable, Predicate<Candidate> cls) {
		return null;
	}

	/** The scale of the layer's image against the map's full width. */
	@Override
	public double getScaleFor(Category2 n) {
		return supports(n) && getWidth() > 0 ? (double) lookup(n).getWidth() / getWidth() : 1.0;
	}

	/** Writes the image of each layer (as JPG) into the map's folder, telling {@code consumer} each file; whether all were written. */
	@Override
	public boolean export(boolean bl, float confidence, float scale, float maxScale, Consumer<String> consumer, ExportOrigin exportOrigin, int r, int g) {
		boolean all = true;
		for (Category2 n : layers.keySet()) {
			Path file = getOutputDir().resolve(formatName(n) + ImageFormat.JPG.getExtension());
			boolean written = ImageWriter.write(lookup(n).toImage(), file, ImageFormat.JPG);
			if (written && consumer != null)
				consumer.accept(file.toString());
			all &= written;
		}
		return all;
	}

	@Override
	public boolean checkValid() {
		return checkReady() && checkLoaded();
	}

	/** The file name of the layer's image: the map's name and the layer. */
	@Override
	public String formatName(Category2 n) {
		return fileName + "_" + n.name().toLowerCase();
	}

	/** The folder the map's images are kept in. */
	@Override
	public String getExtension() {
		return dirName;
	}

	@Override
	protected Stream<Resource> streamFor(Category2 n) {
		return supports(n) ? Stream.of(newItem(n)) : Stream.empty();
	}

	@Override
	protected boolean checkAvailable() {
		return Files.isDirectory(getOutputDir());
	}

	@Override
	public int getWidth() {
		TextureRef data = getData(false);
		return data == null ? 0 : resolve(data).getWidth();
	}

	@Override
	public int getHeight() {
		TextureRef data = getData(false);
		return data == null ? height : resolve(data).getHeight();
	}

	@Override
	public String getFormatName() {
		return ImageFormat.JPG.name();
	}

	@Override
	public String getCodec() {
		return codec;
	}

	@Override
	public void setCodec(String string) {
		codec = string;
	}

	// ---- as the canvas of a projection export

	private final Map<CacheKind, BufferedImage> images = new EnumMap<>(CacheKind.class);
	private BufferedImage bitmap;
	private OverlayInfo details;

	/** The mask of the station's own depth (where it saw points), as set by an export. */
	public BufferedImage getBitmap() {
		return bitmap;
	}

	public void setBitmap(BufferedImage bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public OverlayInfo getDetails() {
		return details;
	}

	/** Makes {@code details} (a projection or camera render task) the overlay of the map. */
	public void setDetails(OverlayInfo details) {
		this.details = details;
	}

	/** A new empty layer of the task's canvas size to project into, kept as {@code kind} when {@code keep}. */
	public Bounds renderLayer(CacheKind kind, ProjectionTask task, boolean keep) {
		Bounds layer = Bounds.create(new BufferedImage(task.canvasSize.width, task.canvasSize.height, BufferedImage.TYPE_INT_ARGB), null);
		if (keep && layer != null)
			store(kind, layer);
		return layer;
	}

	/** The first of {@code kinds} the map keeps an image of, else the first. */
	public CacheKind pick(CacheKind[] kinds) {
		for (CacheKind kind : kinds)
			if (images.containsKey(kind))
				return kind;
		return kinds[0];
	}

	/** {@code image} as an image of {@code kind}, {@code level} halvings smaller: overlays keep their transparency, others are opaque. */
	public BufferedImage filter(BufferedImage image, CacheKind kind, int level) {
		if (image == null)
			return null;
		BufferedImage out = new BufferedImage(Math.max(1, image.getWidth() >> level), Math.max(1, image.getHeight() >> level),
				kind.isOverlay() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = out.createGraphics();
		g.drawImage(image, 0, 0, out.getWidth(), out.getHeight(), null);
		g.dispose();
		return out;
	}

	/** The layer of a pass after {@code layer}: half its width. */
	public Bounds layerFor(Bounds layer, CacheKind pass) {
		return layer == null ? null : layer.scaled(Math.max(2, layer.getWidth() / 2), true);
	}

	/** Keeps the image of {@code layer} as {@code kind}. */
	public void store(CacheKind kind, Bounds layer) {
		store(kind, layer == null ? null : layer.getImage(), null);
	}

	/** Keeps {@code image} as {@code kind} until the resources are released ({@code filter}: unused, the map keeps it itself). */
	public void store(CacheKind kind, BufferedImage image, ImageFilter<? super BufferedImage> filter) {
		if (image != null)
			images.put(kind, image);
	}

	/** Writes the image kept as the variant's kind, at its size (ORIG: as it is), into the output folder. */
	public boolean writeImage(CacheKind.Variant variant, ImageFormat format) {
		BufferedImage image = images.get(variant.kind());
		if (image == null)
			return false;
		if (variant.size() != ImageSize.ORIG)
			image = ImageWriter.resize(image, variant.size().getWidth(), variant.size().getHeight());
		if (format == ImageFormat.JPG)
			image = ImageWriter.prepareForJpeg(image);
		String name = fileName + "_" + variant.kind().name().toLowerCase() + "_" + variant.size().name().toLowerCase();
		return ImageWriter.write(image, getOutputDir().resolve(name + format.getExtension()), format);
	}

	/** The folder the map's images are written into. */
	public Path getOutputDir() {
		return Paths.get(dirName);
	}

	/** Marks the map saved once its images are written. */
	public void flush() {
		setModified(false);
	}

	/** Drops the images kept by an export. */
	public void releaseResources() {
		images.clear();
	}
}
