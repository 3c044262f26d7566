package unnamed;

import java.nio.file.Path;

/** The owner account of a site: its coordinate system, and where lookups search first. */
public class Account extends Transforms implements ExportSource {

	private boolean sessionFirst;
	private final ItemStore itemStore = new ItemStore();
	private final Context2 context = new Context2(this);

	public Account(String name) {
		super(name);
	}

	private Geometry3 geometry;

	/** The point geometry of the account, or null. */
	private final java.util.Map<String, SpatialIndexBase> indexes = new java.util.LinkedHashMap<>();

	/** The point indexes of the account by name. */
	public java.util.Map<String, SpatialIndexBase> getIndexes() {
		return indexes;
	}

	/** The index named {@code name}; for an empty name, the first index; null for none. */
	public SpatialIndexBase getIndex(String name) {
		SpatialIndexBase index = indexes.get(name);
		return index != null || !name.isEmpty() ? index : indexes.values().stream().findFirst().orElse(null);
	}

	public Geometry3 getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry3 geometry) {
		this.geometry = geometry;
	}

	private ItemValidator validator;

	/** The checker of the items read into the account's model, or null when they go in unchecked. */
	public ItemValidator getValidator() {
		return validator;
	}

	public void setValidator(ItemValidator validator) {
		this.validator = validator;
	}

	public ItemStore getItemStore() {
		return itemStore;
	}

	/** Whether lookups search the session's surfaces before this account. */
	public boolean searchSessionFirst() {
		return sessionFirst;
	}

	public void setSearchSessionFirst(boolean sessionFirst) {
		this.sessionFirst = sessionFirst;
	}

	/** Readies the account for its windows: it gets a model when it has none. */
	public void initialize() {
		if (getModel() == null)
			setModel(new Model3());
	}

	/** Tells the listeners of the account's model that its tree changed. */
	public void refresh() {
		if (getModel() != null)
			getModel().getRootGroup().refresh();
	}

	/** The context of the account's models. */
	public Context2 getContext() {
		return context;
	}

	private Brushable brushable;

	/** What gives the stock of the boxes placed around the account's shapes, or null. */
	public Brushable getBrushable() {
		return brushable;
	}

	public void setBrushable(Brushable brushable) {
		this.brushable = brushable;
	}

	/** The folder the account's scans are read from ({@code scans}), else its results folder. */
	public Path getFolder(boolean scans) {
		return scans ? getEntryFolder() : getFolder();
	}

	/** Makes the account's folder the program's current directory. */
	public void open() {
		AppContext4.getInstance().openDirectory(getFolder().toString(), false);
	}

	/** A dialog about the account, titled by its name; OK closes it. */
	public ButtonDialog createDialog() {
		return new ButtonDialog() {
			@Override
			protected boolean isButtonEnabled() {
				return true;
			}

			@Override
			protected ButtonType getButtonType() {
				return ButtonType.OK_CLOSE;
			}

			@Override
			protected String getTitleKey() {
				return Account.this.getName();
			}

			@Override
			protected boolean isValid() {
				return true;
			}
		};
	}
	/** How the views pick in the account: with {@code acceptAllPicks}, every candidate of a pick is kept. */
	public static class PickOptions {
		public boolean acceptAllPicks;
	}

	public final PickOptions options = new PickOptions();
	private ProjectFile projectFile;

	/** The project file of the account, or null while it has none. */
	public ProjectFile getProjectFile() {
		return projectFile;
	}

	public void setProjectFile(ProjectFile projectFile) {
		this.projectFile = projectFile;
	}

	// A project account (see ProjectSession): its folder, key and configuration attributes, and its catalog items.

	/** Whether accounts load without asking (no dialogs): in a program without a display. */
	public static boolean isQuietMode() {
		return java.awt.GraphicsEnvironment.isHeadless();
	}

	/** Where an account keeps its files: a root folder. */
	public static class Storage {
		private final Path root;

		public Storage(Path root) {
			this.root = root;
		}

		public String getRootDir() {
			return root.toString();
		}
	}

	/** Whether an account is locked while it loads. */
	public static class State {
		private boolean locked;

		public boolean isLocked() {
			return locked;
		}

		public void setLocked(boolean locked) {
			this.locked = locked;
		}
	}

	/** The project folder. */
	protected Path path;
	/** The account's key. */
	protected String key;
	protected Storage storage;
	/** Whether the account's files are trusted (read without checks). */
	protected boolean trusted;
	/** The catalog entries the account's items are made from. */
	protected java.util.List<CatalogEntry> catalogEntries;
	private final java.util.List<CatalogItem> catalogItems = new java.util.ArrayList<>();
	private final java.util.Map<String, Object> attributes = new java.util.LinkedHashMap<>();
	private final State state = new State();
	private String source = "";
	private EditMode access = EditMode.READ_ONLY;
	private boolean licenseOnly;
	private boolean interactive;

	/** The account of the project in folder {@code path}, from source text {@code source} ({@code licenseOnly}: only its licence is read). */
	public Account(String source, Path path, boolean licenseOnly) {
		super(source);
		this.source = source;
		this.path = path;
		this.licenseOnly = licenseOnly;
		this.storage = path == null ? null : new Storage(path);
	}

	/** The project folder; the account's folder when it has none. */
	public Path getPath() {
		return path != null ? path : getFolder();
	}

	public State getState() {
		return state;
	}

	public boolean isLocked() {
		return state.isLocked();
	}

	/** Whether the project lies in a site: its folder holds a site launch file. */
	public boolean isSite() {
		return path != null && path.resolve(LaunchMode.SITE_MYP.getFileName()).toFile().exists();
	}

	/** Whether the account's files cannot be written. */
	public boolean isReadOnly() {
		return path == null || !java.nio.file.Files.isWritable(path);
	}

	/** The readable content of a stream of the account's files. */
	public java.io.InputStream decodeStream(java.io.InputStream is) throws CryptoException {
		return is;
	}

	public EditMode getAccess() {
		return access;
	}

	public void setAccess(EditMode access) {
		this.access = access;
	}

	/** The source text the account was made from. */
	public void setSource(String source) {
		this.source = source;
	}

	public String getRawText() {
		return source;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The account's key; a new one is made first when it has none and {@code create}. */
	public String computeKey(boolean create) {
		if (CollectionUtil.isBlank(key) && create)
			key = java.util.UUID.randomUUID().toString();
		return key;
	}

	/** Sets configuration attribute {@code name} (see {@link #lookupValue}). */
	public void setValue(String name, String value) {
		attributes.put(name, value);
	}

	/** The configuration attribute {@code key} as text, or null. */
	public String lookupValue(String key) {
		Object value = attributes.get(key);
		return value == null ? null : String.valueOf(value);
	}

	/** {@code text} with each "${name}" replaced by the attribute of that name. */
	public String replaceTokens(String text) {
		for (java.util.Map.Entry<String, Object> entry : attributes.entrySet())
			text = text.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
		return text;
	}

	private String text(String name) {
		Object value = attributes.get(name);
		return value == null ? "" : String.valueOf(value);
	}

	/** The configuration attributes, as texts. */
	public java.util.Map<String, String> getConfigMap() {
		java.util.Map<String, String> map = new java.util.LinkedHashMap<>();
		attributes.forEach((k, v) -> map.put(k, String.valueOf(v)));
		return map;
	}

	public void setTag(String tag) {
		attributes.put("tag", tag);
	}

	public void setTag(Object tag) {
		attributes.put("tagObject", tag);
	}

	public void setFormat(String format) {
		attributes.put("format", format);
	}

	public String getFormat() {
		return text("format");
	}

	public void setLocale(String locale) {
		attributes.put("locale", locale);
	}

	public void setExtra(String extra) {
		attributes.put("extraText", extra);
	}

	public void setExtra(Object extra) {
		attributes.put("extra", extra);
	}

	public void setCategory(String category) {
		attributes.put("category", category);
	}

	public void setSubCategory(String subCategory) {
		attributes.put("subCategory", subCategory);
	}

	public void setBuild(String build) {
		attributes.put("build", build);
	}

	public String getBuild() {
		return text("build");
	}

	/** The build, with the revision when {@code full}. */
	public String getBuild(boolean full) {
		return full && !text("revision").isEmpty() ? getBuild() + "." + text("revision") : getBuild();
	}

	public void setRevision(String revision) {
		attributes.put("revision", revision);
	}

	public void setLocation(String location) {
		attributes.put("location", location);
	}

	/** The location text of the configuration, else the project folder. */
	public String getLocationText() {
		return attributes.containsKey("location") ? text("location") : String.valueOf(path);
	}

	/** The project folder. */
	public Path getLocation() {
		return path;
	}

	public void setStatus(String status) {
		attributes.put("status", status);
	}

	public String getStatus() {
		return text("status");
	}

	/** The status, with the account's access when {@code full}. */
	public String getStatusText(boolean full) {
		return full ? getStatus() + " " + access : getStatus();
	}

	public void setMode(String mode) {
		attributes.put("mode", mode);
	}

	public void setChannel(String channel) {
		attributes.put("channel", channel);
	}

	public String getChannel() {
		return text("channel");
	}

	public void setTheme(String theme) {
		attributes.put("theme", theme);
	}

	public void setLabel(String label) {
		attributes.put("label", label);
	}

	public void setGroup(String group) {
		attributes.put("group", group);
	}

	public void setOwnerRef(String ownerRef) {
		attributes.put("ownerRef", ownerRef);
	}

	public void setNote(String note) {
		attributes.put("note", note);
	}

	public void setComment(Object comment) {
		attributes.put("comment", comment);
	}

	public void setCount(int count) {
		attributes.put("count", count);
	}

	public void setVersionCode(int versionCode) {
		attributes.put("versionCode", versionCode);
	}

	public void setBuildDate(String buildDate) {
		attributes.put("buildDate", buildDate);
	}

	public void setLegacy(boolean legacy) {
		attributes.put("legacy", legacy);
	}

	/** The licence text of the project (its key, as the launch files carry it). */
	public void setLicenseText(String text) {
		attributes.put("license", text);
	}

	public String getLicense() {
		return text("license");
	}

	/** The date the account was made ("created", the program's date format), null when unknown. */
	public java.util.Date getCreatedDate() {
		try {
			return attributes.containsKey("created") ? DateFormatter.getDateFormat().parse(text("created")) : null;
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	public void setCreatedDate(String date) {
		attributes.put("created", date);
	}

	/** The title shown for the account: its label, else its name. */
	public String getDisplayTitle() {
		return attributes.containsKey("label") ? text("label") : getName();
	}

	/** The id of the project: its key. */
	public String getId() {
		return getKey();
	}

	/** A text describing the account as a survey of {@code kind}: a new id for it. */
	public String describe(SurveyKind kind) {
		return kind.name() + ":" + java.util.UUID.randomUUID();
	}

	/** The store of the account's catalog entries. */
	public EntryStore getEntryStore() {
		return new EntryStore(path);
	}

	/** The catalog items made for the account. */
	public java.util.List<CatalogItem> getCatalogItems() {
		return catalogItems;
	}

	/** Loads the account: makes its catalog items, then tells {@code task} (may be null) it finished. */
	public void initialize(boolean interactive, boolean expand, boolean flatten, BackgroundTask task, int taskIdx) {
		this.interactive = interactive;
		load(task, taskIdx);
		if (task != null)
			onFinished(task);
	}

	/** Makes a catalog item of each catalog entry. */
	void load(BackgroundTask task, int taskIdx) {
		catalogItems.clear();
		if (catalogEntries == null)
			return;
		for (CatalogEntry entry : catalogEntries) {
			CatalogItem item = new CatalogItem(entry.getPath());
			prepareItem(entry, item);
			catalogItems.add(item);
			finishItem(entry, item);
		}
	}

	/** Readies {@code item} made of {@code entry}: it takes the entry's properties. */
	protected void prepareItem(CatalogEntry entry, CatalogItem item) {
		item.getProperties().putAll(entry.properties);
	}

	/** Completes {@code item} made of {@code entry}: it takes the entry's kind. */
	protected void finishItem(CatalogEntry entry, CatalogItem item) {
		item.getProperties().put("kind", entry.kind);
	}

	/** Whether {@code task}, which loaded the account, finished without being stopped. */
	public boolean onFinished(BackgroundTask task) {
		return !task.isStopRequested();
	}

	/** Drops the account's catalog items. */
	public void unload() {
		catalogItems.clear();
	}

	/** Writes the configuration attributes to "account.properties" in the project folder. */
	public void save() {
		java.util.Properties properties = new java.util.Properties();
		attributes.forEach((k, v) -> properties.setProperty(k, String.valueOf(v)));
		try (java.io.Writer out = java.nio.file.Files.newBufferedWriter(getPath().resolve("account.properties"))) {
			properties.store(out, null);
		} catch (java.io.IOException e) {
			Log.logger.error(Log.format(e));
		}
	}

	/** Launches the project: opens its folder. */
	public boolean launch() {
		open();
		return true;
	}

	/** Launches the project in secured mode. */
	public boolean launchSecured() {
		return launch();
	}

	/** Handles the program context {@code session}: whether this account is its user's. */
	public boolean handleEvent(AppContext session) throws ActivationException {
		return session != null && session.getCurrentUser() == this;
	}

	private Path publishDir = java.nio.file.Paths.get("");

	/** The folder the account's models are published to by default (an empty path when none is set). */
	public Path getDefaultPublishDir() {
		return publishDir;
	}

	/** The folder of the account's content: its folder. */
	public Path getContentDir() {
		return getFolder(false);
	}
}
