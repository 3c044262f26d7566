package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;

/** The record of a file of a project's catalog: its dates, revision, size, checksum and sync state, and its catalog entry. */
public class CatalogRecord {

	private final Path location;
	private final Date created;
	private final Date modified;
	private int revision;
	private long size;
	private String checksum;
	private SyncState syncState = SyncState.UNKNOWN;
	private CatalogEntry entry;

	/** The record of file {@code location}, with the file's dates. */
	public CatalogRecord(Path location) {
		this.location = location;
		Date c = new Date(0), m = new Date(0);
		try {
			BasicFileAttributes attributes = Files.readAttributes(location, BasicFileAttributes.class);
			c = new Date(attributes.creationTime().toMillis());
			m = new Date(attributes.lastModifiedTime().toMillis());
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
		}
		created = c;
		modified = m;
	}

	public Path getLocation() {
		return location;
	}

	public Date getCreated() {
		return created;
	}

	public Date getModified() {
		return modified;
	}

	public int getRevision() {
		return revision;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public void setSyncState(SyncState syncState) {
		this.syncState = syncState;
	}

	/** The catalog entry of the record, or null. */
	public CatalogEntry getEntry() {
		return entry;
	}

	public void setEntry(CatalogEntry entry) {
		this.entry = entry;
	}
}
