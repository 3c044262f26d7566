package unnamed;

import app.image.OutputFormat;

import geometry.Transform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The import of a scan image into the session: its name, type, output folder and format, and the transform placing it.
 * Processing (in the background, once the event that starts it is handled) writes the image, scaled to the output format, as a {@link ScanDocument} file in the output folder, next to
 * a text file of its 4x4 transform (one row a line, values separated by spaces). A read-only project shows a document
 * processed before.
 */
public class ScanProject {

	private final Context2 context;
	private final boolean readOnly;
	private Transform transform;
	private ScanType type;
	private String name;
	private OutputFormat outputFormat = OutputFormat._2K;
	private boolean update = true;
	private Path directory;
	private String description = "";
	private ScanDocument document;
	private Helpers status = Helpers.UNKNOWN;
	private final AtomicInteger pending = new AtomicInteger();

	private ScanProject(Context2 context, Transform transform, ScanType type, String name, boolean readOnly) {
		this.context = context;
		this.transform = transform;
		this.type = type;
		this.name = name;
		this.readOnly = readOnly;
		this.directory = Paths.get(System.getProperty("user.dir"));
	}

	/**
	 * The import of a {@code type} image named {@code name}, placed by {@code transform}, into {@code context} (its
	 * items are the results it can go to); {@code readOnly}: the image was processed before.
	 */
	public static ScanProject create(Context2 context, Transform transform, ScanType type, String name, boolean readOnly) {
		return new ScanProject(context, transform, type, name, readOnly);
	}

	/** Whether an image is usable: twice as wide as high (a panorama), and not empty. */
	public static boolean isValidImage(BufferedImage image) {
		return image.getWidth() > 0 && image.getWidth() == 2 * image.getHeight();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Whether {@code name} (the current one when empty and {@code emptyName} is not set) can name the document: it has no character a file name may not hold. */
	public boolean validateName(boolean emptyName, String oldValue) {
		String n = name.isEmpty() && !emptyName ? oldValue : name;
		return (emptyName || !n.isEmpty()) && n.equals(FileUtil.sanitize(n));
	}

	public ScanType getType() {
		return type;
	}

	public void setType(ScanType type) {
		this.type = type;
	}

	public OutputFormat getOutputFormat() {
		return outputFormat;
	}

	public void setOutputFormat(OutputFormat outputFormat) {
		this.outputFormat = outputFormat;
	}

	public Transform getTransform() {
		return transform;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	/** Sets whether a result the image goes to is brought up to date. */
	public void setFlag(boolean update) {
		this.update = update;
	}

	/** The folder the document is written to. */
	public Path getDirectory() {
		return directory;
	}

	/** The file of the document: its name and format's extension. */
	public Path getFileName() {
		return Paths.get(name + ScanDocument.format.getExtension());
	}

	/** Sets the description of the image (a text); its output folder is set on what this gives. */
	public Description getDescription(String text) {
		this.description = text;
		return new Description();
	}

	public String getDescription() {
		return description;
	}

	/** The description of a project, on which the output folder is set. */
	public class Description {
		/** Writes the document to folder {@code path} (blank: the folder kept). */
		public void setOutput(String path) {
			if (!path.isBlank())
				directory = Paths.get(path);
		}
	}

	/** The results the image can go to: the dock items of the context's group. */
	public List<DockItem> getItems() {
		List<DockItem> items = new ArrayList<>();
		if (context != null && context.getGroup() != null)
			for (SequenceItem child : context.getGroup().getChildren())
				if (child instanceof DockItem)
					items.add((DockItem) child);
		return items;
	}

	/** The folders of {@link #getItems()}. */
	public List<Path> getItemPaths() {
		List<Path> paths = new ArrayList<>();
		for (DockItem item : getItems())
			paths.add(item.getDirectory());
		return paths;
	}

	/** The document processed, or null before. */
	public ScanDocument getDocument() {
		return document;
	}

	/** How the last processing ended (UNKNOWN before). */
	public Helpers getStatus() {
		return status;
	}

	/** The number of processings running. */
	public int getPendingCount() {
		return pending.get();
	}

	/** Reads the document's image in the background (nothing to read before processing). */
	public CompletableFuture<Boolean> getImageLayer() {
		return CompletableFuture.supplyAsync(() -> document != null && document.load());
	}

	/**
	 * Processes {@code image} (read from {@code imageFile}) in the background when {@code start}: writes it, scaled to
	 * the output format, with its transform into the output folder, for {@code result} (null: none); {@code log} hears
	 * the progress. Null when nothing is started.
	 */
	public CompletableFuture<Void> start(BufferedImage image, File imageFile, DockItem result, boolean start, Logger2 log) {
		if (!start || image == null)
			return null;
		pending.incrementAndGet();
		// the processing starts once the current event is handled: the dialog passes on its fields first
		java.util.concurrent.Executor afterEvent = task -> javax.swing.SwingUtilities.invokeLater(() -> java.util.concurrent.ForkJoinPool.commonPool().execute(task));
		return CompletableFuture.runAsync(() -> {
			try {
				Files.createDirectories(directory);
				Path file = directory.resolve(getFileName());
				log.accept(10f, imageFile == null ? name : imageFile.getName());
				BufferedImage scaled = ImageWriter.scale(image, outputFormat.getWidth(), outputFormat.getHeight(), java.awt.Image.SCALE_SMOOTH);
				if (!ImageWriter.write(scaled, file, ScanDocument.format))
					throw new IOException(file.toString());
				log.accept(80f, null);
				Transform placed = transform == null ? ActiveSource.createTransform() : transform;
				try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(directory.resolve(name + ".txt"), StandardCharsets.UTF_8))) {
					for (int i = 0; i < 4; i++)
						out.println(placed.getElement(i, 0) + " " + placed.getElement(i, 1) + " " + placed.getElement(i, 2) + " " + placed.getElement(i, 3));
				}
				document = new ScanDocument(file, placed);
				document.load();
				status = Helpers.SUCCESS;
				log.accept(100f, null);
			} catch (IOException | RuntimeException e) {
				Log.logger.error(Log.describe(e));
				status = Helpers.WRITE_FAILED;
			} finally {
				pending.decrementAndGet();
			}
		}, afterEvent);
	}
}
