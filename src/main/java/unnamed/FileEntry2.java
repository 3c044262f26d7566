package unnamed;

import geometry.Transform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

/**
 * A file of the project, by its path, as the project tracks it: its status against the disk, its validation state,
 * who made and changed it, and notes. One line of the project's file manifest holds an entry.
 */
public class FileEntry2 {

	/** The separator of the fields of a manifest line. */
	static final String SEPARATOR = ";";

	private final Path path;
	private EntryStatus status = EntryStatus.UNDEFINED;
	private EntryState state;
	private String name;
	private String version = "";
	private String notes = "";
	private Date timestamp;
	private Date createdDate;
	private Date updatedDate;
	private Date modified;
	private int revision;
	private boolean flagged;
	private boolean ignored;
	private boolean seen;
	private boolean filteredOut;
	private Object owner;
	private Object lastOwner;
	private Account author;
	private Account editor;
	private long profile;
	private FormatOptions options;
	private Context2 context;

	public FileEntry2(Path path) {
		this.path = path;
		this.name = path.getFileName() == null ? "" : path.getFileName().toString();
		try {
			this.timestamp = Files.exists(path) ? new Date(Files.getLastModifiedTime(path).toMillis()) : new Date(0);
		} catch (IOException e) {
			this.timestamp = new Date(0);
		}
	}

	/** The 4x4 matrix the file holds (16 numbers row by row, separated by white space), or null when it holds none. */
	public Transform getTransform() {
		try {
			String[] numbers = Files.readString(path).trim().split("\\s+");
			Transform transform = new Transform();
			for (int i = 0; i < 16; i++)
				transform.setElement(i / 4, i % 4, Double.parseDouble(numbers[i]));
			return transform;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	/** The entry of a manifest line (path, status, state, name, timestamp, ignored), or null for another line. */
	public static FileEntry2 fromLine(String line) {
		String[] fields = line.split(SEPARATOR, -1);
		if (fields.length < 6)
			return null;
		try {
			FileEntry2 entry = new FileEntry2(Paths.get(fields[0]));
			entry.status = EntryStatus.valueOf(fields[1]);
			entry.state = fields[2].isEmpty() ? null : EntryState.valueOf(fields[2]);
			entry.name = fields[3];
			entry.timestamp = new Date(Long.parseLong(fields[4]));
			entry.ignored = Boolean.parseBoolean(fields[5]);
			return entry;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The manifest line of the entry, its fields joined by {@code separator}. */
	public String formatLine(String separator) {
		return String.join(separator, path.toString(), status.name(), state == null ? "" : state.name(), name,
				Long.toString(timestamp.getTime()), Boolean.toString(ignored));
	}

	/** Takes over what the disk tells of the file: its timestamp and validation state. */
	public void copyFrom(FileEntry2 other) {
		this.timestamp = other.timestamp;
		this.state = other.state;
	}

	/** Forgets the validation state, so that the file is validated anew. */
	public void resetState() {
		this.state = null;
	}

	public String getPath() {
		return path.toString();
	}

	public Path getFilePath() {
		return path;
	}

	/** The file a new import reads: the entry's file while it is on disk, else null. */
	public Path getResultPath() {
		return Files.exists(path) ? path : null;
	}

	public EntryStatus getStatus() {
		return status;
	}

	public void setStatus(EntryStatus status) {
		this.status = status;
	}

	/** The validation state, null when the file is not under validation. */
	public EntryState getState() {
		return state;
	}

	public void setState(EntryState state) {
		this.state = state;
	}

	/** Whether the file has been imported into the project (it then has a context). */
	public boolean isTracked() {
		return context != null;
	}

	/** Whether the entry belongs in the list: deleted files leave it. */
	public boolean isIncluded() {
		return status != EntryStatus.DELETED;
	}

	/** Whether the file is free to use: not waiting for validation, nor refused. */
	public boolean isReady() {
		return state == null || state == EntryState.VALIDATED;
	}

	/** Whether the last scan of the project folder found the file. */
	public boolean isOnDisk() {
		return seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	/** Whether the table's filter hides the entry. */
	public boolean isHidden() {
		return filteredOut;
	}

	public void setFilteredOut(boolean filteredOut) {
		this.filteredOut = filteredOut;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public String getName() {
		return name;
	}

	/** The name the entry is stored under: its name. */
	public String getStoredName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	/** What the entry tells besides its status: its notes. */
	public String getDetails() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/** When the file last changed on disk. */
	public Date getTimestamp() {
		return timestamp;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	/** Records a change of the entry at {@code date}; each change is a new revision. */
	public void setModified(Date date) {
		this.modified = date;
		this.revision++;
	}

	public int getRevision() {
		return revision;
	}

	/** The owner of the file: the project section or item it was saved for. */
	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public void setLastOwner(Object lastOwner) {
		this.lastOwner = lastOwner;
	}

	public Account getAuthor() {
		return author;
	}

	public void setAuthor(Account author) {
		this.author = author;
	}

	public void setEditor(Account editor) {
		this.editor = editor;
	}

	/** Where the file comes from: the name of its author, else of the owner of the file on disk ("" when unknown). */
	public String getOrigin() {
		if (author != null)
			return author.getName();
		try {
			return Files.getOwner(path).getName();
		} catch (IOException | UnsupportedOperationException e) {
			return "";
		}
	}

	public void setProfile(long profile) {
		this.profile = profile;
	}

	public void setOptions(FormatOptions options) {
		this.options = options;
	}

	/** The context of the file's imported group, null until it has been imported. */
	public Context2 getContext() {
		return context;
	}

	public void setContext(Context2 context) {
		this.context = context;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FileEntry2 && ((FileEntry2) o).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
