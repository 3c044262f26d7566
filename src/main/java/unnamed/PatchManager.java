package unnamed;

/**
 * Holds the program's patch mode (singleton), the paint settings of each render mode, the patch files in use and the
 * model they are published as: publishing copies the patch files into an output folder, from where a model is copied on.
 */
public class PatchManager {

	private static final PatchManager instance = new PatchManager();

	private PatchMode mode;

	public static PatchManager getInstance() {
		return instance;
	}

	private final java.util.List<KindProvider> providers = new java.util.ArrayList<>();

	private KindProvider active = () -> ModelKind.AS_IS;

	/** The patch providers registered. */
	public java.util.List<KindProvider> getProviders() {
		return providers;
	}

	/** The provider in use. */
	public KindProvider getActive() {
		return active;
	}

	public void setActive(KindProvider active) {
		this.active = active;
	}

	/** Whether patching is on: a patch mode is set. */
	public boolean isActive() {
		return mode != null;
	}

	private final java.util.Map<PovPanel, Boolean> views = new java.util.WeakHashMap<>();

	/** Patches the images shown in {@code view}, {@code automatically} or when asked. */
	public void attach(PovPanel view, Boolean automatically) {
		views.put(view, automatically);
	}

	/** Whether {@code view} is attached, and patches on its own. */
	public Boolean getAttachment(PovPanel view) {
		return views.get(view);
	}

	// ---- the paint settings of each render mode ----

	/** Whether the patch settings may not be changed. */
	public static boolean readOnly;

	private final java.util.Map<RenderMode, PaintStyle> styles = new java.util.EnumMap<>(RenderMode.class);
	private final java.util.Map<RenderMode, PaintStyle> committed = new java.util.EnumMap<>(RenderMode.class);
	private boolean autoApply;
	private ImageSize imageSize = ImageSize.Z;

	/** Stores a copy of {@code style} as the settings of its mode; with {@code autoApply}, they also apply at once (see {@link #commit()}). */
	public void store(PaintStyle style, boolean autoApply) {
		styles.put(style.getMode(), new PaintStyle(style));
		this.autoApply = autoApply;
		if (autoApply)
			commit();
	}

	/** A copy of the settings stored for {@code mode}, or new default settings of the mode. */
	public PaintStyle getStyle(RenderMode mode) {
		PaintStyle style = styles.get(mode);
		return style == null ? new PaintStyle(mode) : new PaintStyle(style);
	}

	/** Makes the stored settings the ones that apply. */
	public void commit() {
		committed.clear();
		committed.putAll(styles);
	}

	/** The settings that apply for {@code mode} (see {@link #commit()}), or null when none do. */
	public PaintStyle getCommitted(RenderMode mode) {
		return committed.get(mode);
	}

	/** Whether the last stored settings apply at once. */
	public boolean isAutoApply() {
		return autoApply;
	}

	/** The size the patched images are made in. */
	public ImageSize getImageSize() {
		return imageSize;
	}

	/** {@code size} as text: its name and its width and height in pixels (null for none). */
	public static String describeSize(ImageSize size) {
		return size == null ? null : size.name() + " (" + size.getWidth() + " x " + size.getHeight() + ")";
	}

	// ---- the patch files ----

	/** The type of the files listing patch files (see {@link #saveTo}). */
	public static final ExtensionFileType fileFormat = new ExtensionFileType("patches");

	/** Writes the paths of the patch files in use to {@code file}, one a line. */
	public void saveTo(java.io.File file) {
		try {
			java.nio.file.Files.write(file.toPath(), files.stream().map(String::valueOf).collect(java.util.stream.Collectors.toList()));
		} catch (java.io.IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	/** The patch settings, as a source of values. */
	public PatchSettingsSource getSettings() {
		return new PatchSettingsSource(this);
	}

	private final java.util.List<java.nio.file.Path> files = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Adds {@code added} to the patch files (each once). */
	public void addFiles(java.util.Collection<java.io.File> added) {
		for (java.io.File file : added)
			if (!files.contains(file.toPath()))
				files.add(file.toPath());
	}

	/** The patch files in use. */
	public java.util.Set<java.nio.file.Path> getLiveBlocks() {
		return new java.util.LinkedHashSet<>(files);
	}

	/** The patch files whose name holds {@code name} (null: any) of at least {@code minKilobytes} kB. */
	public java.util.List<java.nio.file.Path> findItems(String name, float minKilobytes) {
		java.util.List<java.nio.file.Path> found = new java.util.ArrayList<>();
		for (java.nio.file.Path file : files)
			if ((name == null || file.getFileName().toString().contains(name)) && file.toFile().length() >= minKilobytes * 1024)
				found.add(file);
		return found;
	}

	// ---- the model and its publishing ----

	private final java.util.List<PublishableModel> models = new java.util.concurrent.CopyOnWriteArrayList<>();
	private PublishableModel activeModel;
	private volatile boolean processRunning, cancelPending, publishing;
	private java.nio.file.Path outputDirectory, publishDirectory;

	/** The model published now, or null. */
	public PublishableModel getActiveModel() {
		return activeModel;
	}

	/** Makes {@code model} the one published, and one of the session's models. */
	public void setActiveModel(PublishableModel model) {
		activeModel = model;
		if (model != null && !models.contains(model))
			models.add(model);
	}

	/** Takes {@code removed} out of the session's models ({@code notify}: the views are refreshed). */
	public void removeModels(java.util.List<PublishableModel> removed, boolean notify) {
		models.removeAll(removed);
		if (notify)
			refresh();
	}

	/** The patch mode changed: what was published before is outdated. */
	public void onPatchModeChanged() {
		outputDirectory = null;
	}

	/** Redraws the views the patches show in. */
	public void refresh() {
		for (PovPanel view : views.keySet())
			view.repaint();
	}

	public boolean isPublishing() {
		return publishing;
	}

	public void setPublishing(boolean publishing) {
		this.publishing = publishing;
	}

	public boolean isProcessRunning() {
		return processRunning;
	}

	/** Whether a publishing process was asked to stop and has not yet. */
	public boolean isCancelPending() {
		return cancelPending;
	}

	/** Whether no publishing process runs. */
	public boolean isFinished() {
		return !processRunning;
	}

	/** Asks the running publishing process to stop. */
	public void cancelProcess() {
		if (processRunning)
			cancelPending = true;
	}

	/** Asks the running process to stop ({@code wait}: until it has; {@code log}: the request is logged, for {@code owner}). */
	public void stopProcess(boolean wait, boolean log, java.awt.Window owner) {
		cancelProcess();
		if (log)
			Log.logger.info("stop " + (owner == null ? "" : owner.getName()));
		while (wait && processRunning)
			Thread.onSpinWait();
	}

	/** Forgets a stop request and the output of the last process. */
	public void resetProcess() {
		cancelPending = false;
		outputDirectory = null;
	}

	/** The folder the last publishing wrote to, or null. */
	public java.nio.file.Path getOutputDirectory() {
		return outputDirectory;
	}

	public void setPublishDirectory(java.nio.file.Path directory) {
		this.publishDirectory = directory;
	}

	/**
	 * Publishes the patch files in the background: copies them into a new output folder (see
	 * {@link #getOutputDirectory()}), telling {@code log} (null: nobody) of each; SUCCESS, ABORT when stopped, or
	 * WRITE_FAILED.
	 */
	public java.util.concurrent.CompletableFuture<Helpers> publish(Logger2 log) {
		processRunning = true;
		cancelPending = false;
		return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
			try {
				java.nio.file.Path out = java.nio.file.Files.createTempDirectory("publish");
				for (java.nio.file.Path file : files) {
					if (cancelPending)
						return Helpers.ABORT;
					java.nio.file.Files.copy(file, out.resolve(file.getFileName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					if (log != null)
						log.info(file.toString());
				}
				outputDirectory = out;
				return Helpers.SUCCESS;
			} catch (java.io.IOException e) {
				Log.logger.error(Log.describe(e));
				return Helpers.WRITE_FAILED;
			} finally {
				processRunning = false;
				cancelPending = false;
			}
		});
	}
}
