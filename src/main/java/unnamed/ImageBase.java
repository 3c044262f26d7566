package unnamed;

/** The base of image sources; holds the shared guard counters (an obfuscation flag store). */
public class ImageBase {

	private static Counter[] counters;

	public static void setCounters(Counter[] counters) {
		ImageBase.counters = counters;
	}

	// ---- as a row of a file table: name, type, category, progress (or, at 0 and below, a state) ----

	/** The state shown for each progress of 0 or less: {@code states[-progress]}. */
	public static final ConversionState[] states = ConversionState.values();

	private String entryName = "";
	private ScanType scanType;
	private FileCategory category = FileCategory.OTHER;
	private volatile int progress;
	private int rowIndex = -1;
	private ProgressPanel panel;

	public ImageBase() {
	}

	// ---- as the page of a scan to tile: its image file, page number, format and status ----

	private java.io.File file;
	private int pageIndex;
	private ImageFormat format;
	private volatile String status = "";

	/** Page {@code pageIndex} of a scan of type {@code scanType}, held in the image {@code file}; named after the file. */
	public ImageBase(java.io.File file, int pageIndex, ScanType scanType) {
		this(org.apache.commons.io.FilenameUtils.getBaseName(file.getName()), scanType, FileCategory.OTHER);
		this.file = file;
		this.pageIndex = pageIndex;
		this.format = ImageFormat.fromFile(file);
	}

	private String typeName = "";
	private int group;
	private TableController table;

	/**
	 * Page {@code pageIndex} (-1: every page) of the scan of type {@code scanType} held in {@code file}, listed in
	 * {@code table} as a file of type {@code typeName} in group {@code group}; named {@code name} (empty: after the file).
	 */
	public ImageBase(TableController table, java.io.File file, ScanType scanType, String typeName, int group, int pageIndex, String name) {
		this(file, pageIndex, scanType);
		this.table = table;
		this.typeName = typeName;
		this.group = group;
		if (!name.isEmpty())
			this.entryName = name;
	}

	/** The name of the type the file is listed as. */
	public String getTypeName() {
		return typeName;
	}

	/** The group the file is listed in. */
	public int getGroup() {
		return group;
	}

	/** The table listing the file, or null. */
	public TableController getTable() {
		return table;
	}

	/** The file's name: its entry name. */
	public String getName() {
		return entryName;
	}

	public java.io.File getFile() {
		return file;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/** The format of the page's image file. */
	public ImageFormat getFormat() {
		return format;
	}

	/** Sets what is done with the file now. */
	public void setStatus(String status) {
		this.status = status;
	}

	/** A file named {@code entryName} of type {@code scanType} in {@code category}. */
	public ImageBase(String entryName, ScanType scanType, FileCategory category) {
		this.entryName = entryName;
		this.scanType = scanType;
		this.category = category;
	}

	public String getEntryName() {
		return entryName;
	}

	public ScanType getScanType() {
		return scanType;
	}

	public FileCategory getCategory() {
		return category;
	}

	/** The progress in percent while the file is converted; 0 and below: the state {@code states[-progress]}. */
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	/** The progress bar shown in the file's status cell, made on first use. */
	public ProgressPanel getPanel() {
		if (panel == null)
			panel = new ProgressPanel(false);
		return panel;
	}
}
