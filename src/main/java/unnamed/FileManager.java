package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class FileManager {
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;
	public static final int MODE_ALL = 3;
	static ResourceLocator lookup;
	private static FileManager instance;
	List<FileEntry2> files = new CopyOnWriteArrayList<>();
	private ImportDialog dialog;
	private final EntryTableModel tableModel = new EntryTableModel(files);
	public JXTable table = new JXTable(tableModel);
	public EntryStatus status;
	public TableRowSorter<EntryTableModel> sorter = new TableRowSorter<>(tableModel);
	public static final String label;
	private final Map<FileEntry2, List<WeakReference<Component3>>> listeners = new HashMap<>();
	FileValidator validator;
	private Controller context;
	private Session project;
	final RowFilter<EntryTableModel, Object> statusFilter = new StatusRowFilter(this);

	private FileManager() {

		this.table.addMouseListener(new TableMouseHandler(this));
		this.table.setRowSorter(this.sorter);

		StatusCellRenderer renderer = new StatusCellRenderer();
		this.table.getColumnModel().getColumn(ImportColumn.stateColumn.getIndex()).setCellRenderer(renderer);

		FileNameCellRenderer renderer2 = new FileNameCellRenderer();
		this.table.getColumnModel().getColumn(ImportColumn.fileNameColumn.getIndex()).setCellRenderer(renderer2);

		this.context = Controller.getInstance();
	}

	public void showDetails(FileEntry2 entry) {
		new FileSaveDialog(this.context.getFrame(), this.context.getSettings().getPreferences(), this.context, entry, true).open();
	}

	public void deleteFile(FileEntry2 entry) {
		try {
			Files.delete(Paths.get(entry.getPath()));
		} catch (IOException e) {
			if (Log.logger != null) {
				Log.logger.error(strings[15] + entry.getPath() + "\n" + e.toString());
			}
		}
	}

	public void installPackage(FileEntry2 entry) {
		AppContext3 appContext = AppContext3.getInstance();
		Context2 projectContext = AppContext3.getAccount().getContext();
		Context2 context2 = entry.getContext();

		if (context2 == null) {
			return;
		}
		Group2 group = context2.getGroup();

		if (group == null) {
			return;
		}
		if ((group.getRoot() == null) || (group.getParentGroup() == null)) {
			return;
		}
		group.setReadOnly(true);
		GroupSource source = entry.getState() == null ? GroupSource.Subscriptions : GroupSource.ValidationProcess;
		Group2 origin = Group2.findChild(Session2.getInstance().getTransforms().getGroups().get(source), entry.getPath());
		entry.setFlagged(false);
		try {
			Files.delete(entry.getFilePath());
		} catch (IOException e) {
			if (Log.logger != null) {
				Log.logger.error(strings[35] + entry.getPath() + "\n" + e.toString());
			}
		}
		origin.setReadOnly(true);
		if (!origin.getItems().isEmpty()) {
			group.getParentGroup().transferTo(origin.getContext(), projectContext, true);
		}
	}

	public FileEntry2 getViewFile(int row) {
		int realRow = this.sorter.convertRowIndexToModel(row);
		return this.files.get(realRow);
	}

	public void setFiles(List<FileEntry2> newfiles, Session project) {
		this.project = project;
		this.validator = Controller.getValidationWatcher().getValidator();

		this.files.clear();
		if (!CollectionUtil.isEmpty(newfiles)) {
			for (FileEntry2 ffd : newfiles) {
				addFile(ffd);
			}
		}
		this.dialog = new ImportDialog(this.context, this.context.getSettings().getPreferences());
	}

	public void showSummary() {
		refreshStates(false);

		int hidden = 0;
		List<FileEntry2> readyToValidate = new ArrayList<>();

		for (FileEntry2 entry : this.files) {
			if (!entry.isTracked()) {
				FileValidator validator = this.validator;
				EntryState state = entry.getState();
				if (state == null) {
					hidden++;
				} else if ((state == EntryState.PENDING) &&
						(validator != null) &&
						(validator.accepts(entry)) &&
						(validator.isReady())) {
					readyToValidate.add(entry);
				}
			}
		}
		ValidationWatcher validationWatcher = Controller.getValidationWatcher();

		if (hidden > 0) {
			ComponentFactory factory = this.context.getComponentFactory();
			ControlPanel panel = new ControlPanel(factory);

			panel.setTitle(strings[6]);
			panel.setBody(MessageFormat.format(strings[1], new Object[]{Integer.valueOf(hidden)}));
			panel.setActionText(strings[40]);
			panel.addButtonListener(e -> showDialog());

			factory.wrap(panel);
		}

		if (readyToValidate.size() > 0) {
			ComponentFactory factory = this.context.getComponentFactory();
			ControlPanel panel = new ControlPanel(factory);

			panel.setTitle(strings[21]);
			panel.setBody(MessageFormat.format(strings[32], new Object[]{Integer.valueOf(readyToValidate.size())}));
			panel.setActionText(strings[31]);
			panel.addButtonListener(e -> {
				for (FileEntry2 entry : readyToValidate) {
					if (entry.getState() == EntryState.PENDING) {
						validationWatcher.processEntry(entry);
					}
					factory.attach(panel);
				}
			});
			factory.wrap(panel);
		}
	}

	public void refreshStates(boolean forceValidation) {
		for (FileEntry2 entry : this.files) {
			Context2 context2 = entry.getContext();

			if ((context2 == null) || (ItemHelper.findEntry(context2) != null)) {
				continue;
			}
			Group2 group = context2.getGroup();

			if (group == null) {
				continue;
			}
			group.putProperty(strings[38], entry.getFilePath().toString(), false);
		}

		if (forceValidation) {
			validateAll();
		}
		scanDirectory();
		ImportDialog dialog = getDialog();

		if ((dialog != null) && (dialog.isVisible())) {
			dialog.applyOptions();
		}
		countByStatus(false);
	}

	public CompletableFuture<Boolean> validateAll() {
		List<CompletableFuture<Void>> futures = new LinkedList<>();
		AtomicBoolean allOk = new AtomicBoolean(true);

		for (int i = getFileCount() - 1; i >= 0; i--) {
			FileEntry2 entry = getFile(i);

			if (this.sorter.convertRowIndexToView(i) <= -1) {
				continue;
			}
			Log.logger.debug(strings[30]);

			CompletableFuture<Void> f = applyStatus(entry, entry.getStatus()).thenAccept(b -> {
				if (!b) {
					allOk.set(false);
				}
			});
			futures.add(f);
		}
		clearTable();
		return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).thenApply(f -> Boolean.valueOf(allOk.get()));
	}

	public void exportReport() {
		for (int i = getFileCount() - 1; i >= 0; i--) {
			if (getFile(i).getStatus() == EntryStatus.DELETED) {
				removeFileAt(i);
			}
		}

		Transforms transforms = Session2.getInstance().getTransforms();
		Path directory = this.project.getDestinationFolder(transforms, false).resolve(strings[7]);

		Path path = directory;
		boolean ignoreSet = false;
		boolean filter = false;
		String destination = "";

		if (this.dialog != null) {
			filter = this.dialog.isFilterChecked();
			ignoreSet = this.dialog.isIgnoredChecked();
			destination = this.dialog.getPath();
		}
		writeManifest(path, destination, ignoreSet, filter);
	}

	private void writeManifest(Path manifestPath, String destination, boolean ignoreSet, boolean filter)
	{
		try
		{
			try (FileWriter outputFile = new FileWriter(manifestPath.toFile()))
			{
				PrintWriter printWriter = new PrintWriter(outputFile);
				String separator = strings[22];

				printWriter.println(strings[37]);
				printWriter.println(strings[29] + separator + this.project.getSectionName());
				Calendar cal = Calendar.getInstance();
				printWriter.println(strings[16] + separator + cal.getTimeInMillis());
				printWriter.println(strings[3] + separator + destination);
				printWriter.println(strings[14] + separator + ignoreSet);
				printWriter.println(strings[25] + separator + filter);
				printWriter.println(strings[36]);
				printWriter.println(strings[27]);

				for (int i = 0; i < getFileCount(); i++)
				{
					FileEntry2 entry = getFile(i);

					if (entry.getStatus() != EntryStatus.DELETED) {
						printWriter.println(entry.formatLine(separator));
					}
				}
				printWriter.println(strings[23]);
			}
		}
		catch (IOException e)
		{
			Log.logger.error(strings[11] + Log.formatException(e));
		}
	}

	public static FileManager getInstance() {
		if (instance == null) {
			synchronized (FileManager.class) {
				if (instance == null) {
					instance = new FileManager();
				}
			}
		}
		return instance;
	}

	public void hideColumn(int which) {
		if (tableModel == null) {
			return;
		}
		table.getColumnModel().getColumn(which).setPreferredWidth(0);
		table.getColumnModel().getColumn(which).setMinWidth(0);
		table.getColumnModel().getColumn(which).setMaxWidth(0);
	}

	public void clearTable() {
		if (tableModel == null) {
			return;
		}
		tableModel.clear();
	}

	public void addFile(FileEntry2 entry) {
		int row = this.files.size();
		int match = row;
		boolean replace = false;
		if (this.files.contains(entry)) {
			FileEntry2 old = findByPath(entry.getFilePath());
			match = this.files.indexOf(old);
			this.files.remove(old);
			replace = true;
		}

		Log.logger.info(strings[18] + entry.getPath());

		if (entry.isIncluded()) {
			if (!this.files.contains(entry)) {
				this.files.add(entry);
				if (this.tableModel != null) {
					if (!replace) {
						this.tableModel.fireTableRowsInserted(row, row);
					} else {
						this.tableModel.fireTableRowsUpdated(match, match);
					}
				}
			}
		}
	}

	@Nullable
	public FileEntry2 findByPath(Path path) {
		for (FileEntry2 entry : this.files) {
			if (entry.getFilePath().equals(path)) {
				return entry;
			}
		}
		return null;
	}

	@Deprecated
	public FileEntry2 findByPathName(String pathName) {
		return findByPath(Paths.get(pathName).toAbsolutePath());
	}

	public FileEntry2 getFile(int i) {
		return this.files.get(i);
	}

	public int getFileCount() {
		return this.files.size();
	}

	public void clearFiles() {
		int size = this.files.size();
		this.files.clear();
		this.tableModel.fireTableRowsDeleted(0, size);
	}

	public void applyFilter(String nameFilter, String idFilter, boolean intuitiveFilter) {
		List<RowFilter<EntryTableModel, Object>> filters = new ArrayList<>(3);

		RowFilter<EntryTableModel, Object> rfOrigin = null;
		RowFilter<EntryTableModel, Object> rfName = null;

		if (!nameFilter.equals("")) {
			String expr = strings[0] + nameFilter + strings[24] + nameFilter + strings[9];
			Pattern pattern = Pattern.compile(expr, 2);
			expr = pattern.toString();
			rfOrigin = RowFilter.regexFilter(expr, ImportColumn.originColumn.getIndex());
		}
		if (!idFilter.equals("")) {
			String expr = idFilter;
			if (!intuitiveFilter) expr = strings[13] + idFilter + strings[39];
			rfName = RowFilter.regexFilter(expr, ImportColumn.nameColumn.getIndex());
		}
		if (rfOrigin != null) {
			filters.add(rfOrigin);
		}
		if (rfName != null) {
			filters.add(rfName);
		}
		filters.add(statusFilter);

		RowFilter<EntryTableModel, Object> filter = RowFilter.andFilter(filters);
		this.sorter.setRowFilter(filter);
	}

	public void updateHiddenRows() {
		for (int i = 0; i < this.files.size(); i++) {
			this.files.get(i).setFilteredOut((this.sorter.convertRowIndexToView(i) == -1));
		}
	}

	public void removeFileAt(int index) {
		if (index >= this.files.size()) {
			return;
		}
		this.files.remove(index);
		this.tableModel.fireTableRowsDeleted(index, index);
	}

	public void removeFile(FileEntry2 entry) {
		if (this.files.contains(entry)) {
			removeFileAt(this.files.indexOf(entry));
		}
	}

	public ImportDialog getDialog() {
		return this.dialog;
	}

	public void setDialog(ImportDialog dialog) {
		this.dialog = dialog;
	}

	public int[] countByStatus(boolean markBold) {
		int[] counters = new int[EntryStatus.values().length];

		for (FileEntry2 entry : this.files) {
			if (entry.isHidden()) {
				continue;
			}
			EntryStatus status = entry.getStatus();
			counters[status.getIndex()] = counters[status.getIndex()] + 1;

			if (markBold) {
				switch (status) {
					case UNDEFINED:
						entry.setFlagged(false);
						continue;
					case NEW:
						entry.setFlagged(true);
						continue;
					case UP_TO_DATE:
						entry.setFlagged(false);
						continue;
					case OUTDATED:
						entry.setFlagged(true);
						continue;
					case IGNORED:
						entry.setFlagged(false);
						continue;
					case DELETED:
						entry.setFlagged(false);
						continue;
					case ERROR:
						entry.setFlagged(false);
						continue;
					default:
						continue;
				}
			}
		}
		return counters;
	}

	public static List<FileEntry2> loadFileList(String fileName) {
		List<FileEntry2> importedFiles = new ArrayList<>();

		File file = new File(fileName);
		if (!file.exists()) {
			return null;
		}
		String separator = strings[17];
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {

			boolean parsingFinished = false;
			String line = "";

			while (!parsingFinished) {
				if (line == null) {
					parsingFinished = true;
					continue;
				}
				String readTag = line.split(separator)[0];

				if (readTag.equals(strings[12])) {
					// entry lines follow the section tag
					while (((line = br.readLine()) != null) && (!readTag.equals(strings[28]))) {
						FileEntry2 newEntry = FileEntry2.fromLine(line);
						if (newEntry != null) {
							importedFiles.add(newEntry);
						}
					}
				} else if (readTag.equals(strings[19])) {
					while (((line = br.readLine()) != null) && (!readTag.equals(strings[4]))) {
						readTag = line.split(separator)[0];
					}
				} else {
					line = br.readLine();
				}
			}
		} catch (Exception e) {
			Log.logger.error(strings[34] + Log.formatException(e));
		}
		return importedFiles;
	}

	public List<WeakReference<Component3>> getListeners(FileEntry2 entry) {
		return this.listeners.get(entry);
	}

	public void addListener(FileEntry2 entry, Component3 component) {
		List<WeakReference<Component3>> list = this.listeners.get(entry);

		if (list == null) {
			list = new ArrayList<>();
			this.listeners.put(entry, list);
		}
		list.add(new WeakReference<>(component));
	}

	public void notifyListeners(FileEntry2 entry) {
		List<WeakReference<Component3>> list = getListeners(entry);
		if (list == null) {
			return;
		}

		for (WeakReference<Component3> ref : list) {
			Component3 component = ref.get();

			if (component == null) {
				continue;
			}
			Controller.getInstance().getComponentFactory().setEnabled(component, true);
		}
	}

	public void logFiles() {
		System.out.println(strings[10]);

		for (FileEntry2 entry : this.files) {
			Log.logger.debug(entry.getFilePath() + strings[26] + entry.getState() + strings[8] + entry.getStatus() + strings[8] + entry.getDetails());
		}
	}

	FileEntry2 mergeFile(Path path) {
		FileEntry2 newItem = null;

		if (path.toFile().exists()) {
			newItem = ItemHelper.newItemFromPath(path);
		}
		if (newItem == null) {
			FileEntry2 oldItem = findByPath(path);

			if (oldItem != null) {
				oldItem.setStatus(EntryStatus.DELETED);
			}
			return oldItem;
		}

		FileEntry2 oldItem = findByPath(path);

		if (oldItem == null) {
			newItem.setStatus(EntryStatus.NEW);
			newItem.setSeen(true);
			addFile(newItem);
			return newItem;
		}
		oldItem.setSeen(true);

		if (oldItem.isTracked()) {
			Date newStamp = newItem.getTimestamp();
			Date oldStamp = oldItem.getTimestamp();
			boolean reset = (oldItem.getState() != newItem.getState());
			int ret = newStamp.compareTo(oldStamp);

			if ((ret == 0) && (newItem.getState() != null) && (!reset)) {
				oldItem.setStatus(EntryStatus.UP_TO_DATE);
				return oldItem;
			}

			if ((ret > 0) || ((newItem.getState() != null) && (reset))) {
				oldItem.copyFrom(newItem);
				oldItem.setStatus(EntryStatus.OUTDATED);
				return oldItem;
			}
			oldItem.setStatus(EntryStatus.UP_TO_DATE);
			return oldItem;
		}
		oldItem.copyFrom(newItem);
		oldItem.setStatus(EntryStatus.NEW);
		return oldItem;
	}

	void scanDirectory() {
		for (FileEntry2 entry : this.files) {
			entry.setSeen(false);
		}
		FileFilter2 filter = Session.FILE_FILTER;
		Path projectDir = AppContext.getInstance().getDataDir();

		if ((projectDir != null) && (projectDir.toFile().exists())) {
			String pattern = strings[5] + filter.getExtensionPattern();
			PathPatternLoggingCollector collector = new PathPatternLoggingCollector(pattern);

			try {
				Files.walkFileTree(projectDir, collector);
			} catch (IOException e) {
				Log.logger.debug(Log.formatException(e));
			}

			for (String sPath : collector.matchedPaths) {
				Path p = Paths.get(sPath);
				mergeFile(p);
			}
		}
		for (FileEntry2 entry : this.files) {
			if (!entry.isOnDisk()) {
				entry.setStatus(EntryStatus.DELETED);
			}
		}
		if (this.dialog != null) {
			this.dialog.applyOptions();
		}
	}

	public void showDialog() {
		ImportDialog dialog = getDialog();

		if ((dialog != null) && (!dialog.isVisible())) {
			dialog.showAt(this.context.getFrame());
		}
	}

	public List<FileEntry2> filterFiles(Transforms transforms, boolean onlyTracked, boolean skipNotReady) {
		List<FileEntry2> filtered = new ArrayList<>();

		for (FileEntry2 entry : this.files) {
			if (entry.isIgnored()) continue;
			if (entry.getOwner() != transforms) continue;
			if (skipNotReady && !entry.isReady()) continue;
			if (!onlyTracked || !entry.isTracked()) {
				filtered.add(entry);
			}
		}
		return filtered;
	}

	public boolean applyAction(FileEntry2 entry, int operation) {
		switch (operation) {
			case 1:
			case 2: {
				entry.setFlagged(true);
				entry.setIgnored(false);
				entry.setStatus((entry.getStatus() == EntryStatus.IGNORED) ? EntryStatus.NEW : EntryStatus.OUTDATED);
				applyStatus(entry, entry.getStatus());
				break;
			}
			case 3: {
				entry.setIgnored(true);
				entry.setStatus(EntryStatus.IGNORED);
				entry.setFlagged(false);
				applyStatus(entry, entry.getStatus());
				break;
			}

			default:
				return false;
		}
		return true;
	}

	public CompletableFuture<Boolean> applyStatus(FileEntry2 entry, EntryStatus status) {
		boolean reset = false, resolve = false, remove = false;

		EntryStatus state = entry.isIgnored() ? EntryStatus.IGNORED : status;

		switch (state) {
			case NEW:
			case OUTDATED:
				reset = true;
				resolve = true;
				break;
			case IGNORED:
				resolve = true;
				break;
			case DELETED:
				resolve = true;
				remove = true;
				break;
			default:
				break;
		}

		if (resolve) {
			ItemHelper.deleteItemGroup(entry, entry.getPath(), true);
		}
		if (remove) {
			removeFile(entry);
		}

		if (reset) {
			entry.resetState();

			if (entry.getResultPath() == null) {
				Log.logger.warn(strings[33] + entry.getPath() + strings[2]);
				return CompletableFuture.completedFuture(Boolean.valueOf(false));
			}

			return ItemHelper.runExportTask(ItemHelper.resolveItemFor(entry), entry, this.context);
		}
		return CompletableFuture.completedFuture(Boolean.valueOf(false));
	}

	private static int[] flags;

	/** The flags read as a guard by the status renderer (safe value: null). */
	static int[] getFlags() {
		return flags;
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[41];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0002';
		int offset = -1;
		int key = 45;
		boolean lastBlock = false;

		// each chunk is prefixed by its length and xor-encoded with the block key and a rotating table
		while (packedLength > 0) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 26;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 37;
						break;
					case 4:
						mask = 114;
						break;
					case 5:
						mask = 72;
						break;
					default:
						mask = 5;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0003';
			offset = -1;
			key = 36;
			lastBlock = true;
		}
		strings = decoded;
		strings[0] = "^";
		strings[3] = "DESTINATION";
		strings[4] = "END_HEADER";
		strings[5] = "glob:*.";
		strings[7] = "manifest.txt";
		strings[9] = "$";
		strings[12] = "FILES";
		strings[13] = "^";
		strings[14] = "IGNORED";
		strings[16] = "DATE";
		strings[17] = FileEntry2.SEPARATOR;
		strings[19] = "HEADER";
		strings[22] = FileEntry2.SEPARATOR;
		strings[23] = "END_FILES";
		strings[24] = "$|^";
		strings[25] = "FILTER";
		strings[27] = "FILES";
		strings[28] = "END_FILES";
		strings[29] = "PROJECT";
		strings[31] = "Validate";
		strings[36] = "END_HEADER";
		strings[37] = "HEADER";
		strings[38] = Group2.PATH_KEY;
		strings[39] = "$";
		strings[40] = "Show";
		label = strings[20];
		lookup = new ResourceLocator();
	}
}
