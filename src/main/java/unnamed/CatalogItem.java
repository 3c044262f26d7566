package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** An item of a project's catalog: a file or folder of the project, with its dates, attributes, flags and children. */
public class CatalogItem {

	private final Path location;
	private final PropertyMap properties = new PropertyMap();
	private final Map<ItemAttribute, Object> attributes = new EnumMap<>(ItemAttribute.class);
	private final Set<ChangeFlag> flags = EnumSet.noneOf(ChangeFlag.class);
	private final List<CatalogItem> children = new ArrayList<>();
	private Date created;
	private Date modified;
	private boolean changed;

	/** The item of file or folder {@code location}; a folder's files are its children. */
	public CatalogItem(Path location) {
		this.location = location;
		if (location != null && Files.isDirectory(location)) {
			java.io.File[] files = location.toFile().listFiles();
			if (files != null)
				for (java.io.File file : files)
					children.add(new CatalogItem(file.toPath()));
		}
	}

	public Path getLocation() {
		return location;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getModified() {
		return modified;
	}

	/** Sets when the item was modified; {@code changed}: the item counts as changed. */
	public void setModified(Date modified, boolean changed) {
		this.modified = modified;
		this.changed |= changed;
	}

	/** Sets {@code attribute}; {@code changed}: the item counts as changed. */
	public void setAttribute(ItemAttribute attribute, Object value, boolean changed) {
		attributes.put(attribute, value);
		this.changed |= changed;
	}

	public Object getAttribute(ItemAttribute attribute) {
		return attributes.get(attribute);
	}

	/** Whether the item changed since it was read. */
	public boolean isChanged() {
		return changed;
	}

	/** Sets or clears {@code flag}, on the children too when {@code scope} is global. */
	public void setFlag(ChangeFlag flag, boolean on, ChangeScope scope) {
		if (on)
			flags.add(flag);
		else
			flags.remove(flag);
		if (scope == ChangeScope.globally)
			for (CatalogItem child : children)
				child.setFlag(flag, on, scope);
	}

	public boolean hasFlag(ChangeFlag flag) {
		return flags.contains(flag);
	}

	/** The size in bytes: of the file, or of the folder's files. */
	public long getSize() {
		if (!children.isEmpty())
			return children.stream().mapToLong(CatalogItem::getSize).sum();
		return location != null && location.toFile().isFile() ? location.toFile().length() : 0;
	}

	public int getChildCount() {
		return children.size();
	}

	public CatalogItem getChild(int index) {
		return children.get(index);
	}

	/** The SHA-256 sum of the file, in hex; null for a folder or an unreadable file. */
	public String getChecksum() {
		if (!ItemChecks.hasChecksum(this))
			return null;
		try (InputStream in = new DigestInputStream(Files.newInputStream(location), MessageDigest.getInstance("SHA-256"))) {
			in.transferTo(java.io.OutputStream.nullOutputStream());
			return HexFormat.of().formatHex(((DigestInputStream) in).getMessageDigest().digest());
		} catch (IOException | NoSuchAlgorithmException e) {
			return null;
		}
	}
}
