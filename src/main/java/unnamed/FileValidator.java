package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The validation workflow of a project's files: files saved into the validation folder wait (PENDING) until the
 * validator takes them on, then are validated or refused.
 */
public class FileValidator implements EntryNameResolver {

	private final ValidationWatcher watcher;
	private final Session session;
	private final ProjectSecurity security;
	private final Controller project;
	private final Map<Path, FileEntry2> assigned = new ConcurrentHashMap<>();

	public FileValidator(ValidationWatcher watcher, Session session, ProjectSecurity security, Controller project) {
		this.watcher = watcher;
		this.session = session;
		this.security = security;
		this.project = project;
	}

	/** The folder whose files go through validation: {@code validation} in the project's folder. */
	public Path getDirectory() {
		return session.getDestinationFolder(null, false).resolve("validation");
	}

	/** Whether the validation folder is there to validate files in. */
	public boolean isReady() {
		return Files.isDirectory(getDirectory());
	}

	/** Whether files are taken on as they come: when validation is mandatory. */
	public boolean isAutomatic() {
		return ValidationMode.MANDATORYVALIDATION.name().equals(String.valueOf(security.getValidationMode()));
	}

	/** Whether {@code entry} is one of the validation folder's files. */
	public boolean handles(FileEntry2 entry) {
		return entry.getFilePath().toAbsolutePath().startsWith(getDirectory().toAbsolutePath());
	}

	public boolean accepts(FileEntry2 entry) {
		return handles(entry) && !isAssigned(entry);
	}

	/** Whether this validator has taken {@code entry} on. */
	public boolean isAssigned(FileEntry2 entry) {
		return assigned.containsKey(entry.getFilePath());
	}

	/** Takes {@code entry} on. */
	public void addEntry(FileEntry2 entry) {
		assigned.put(entry.getFilePath(), entry);
	}

	/** Stores the changed {@code entry} in place of the one taken on. */
	public void updateEntry(FileEntry2 entry) {
		assigned.replace(entry.getFilePath(), entry);
	}

	/** Takes the waiting {@code entry} on. */
	public void onPending(FileEntry2 entry) {
		entry.setState(EntryState.PENDING);
		addEntry(entry);
		watcher.notifyGroupModified(entry);
	}

	public void onValidated(FileEntry2 entry) {
		entry.setState(EntryState.VALIDATED);
		watcher.notifyGroupModified(entry);
		FileManager.getInstance().notifyListeners(entry);
	}

	/** Refuses {@code entry}: it is given back, no longer taken on. */
	public void onRefused(FileEntry2 entry) {
		entry.setState(EntryState.REFUSED);
		assigned.remove(entry.getFilePath());
		watcher.notifyGroupModified(entry);
		FileManager.getInstance().notifyListeners(entry);
	}

	@Override
	public String getDescription(FileEntry2 entry) {
		return entry.getState() == null ? null : entry.getState().getLabel();
	}
}
