package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.mutable.MutableObject;

/**
 * An element of a model tree: name, kind, owner, children, linked elements, holder, folder, date, size,
 * properties, attributes and a meta value; its typed values are kept as an {@link Accelerator}.
 */
public class Item2 implements SequenceItem, Accelerator, BaseNode {

	private String name;
	private String kind;
	private Item2 owner;
	private Object holder;
	private File folder;
	private Date date = new Date();
	private long size;
	private boolean readOnly;
	private Context2 context;
	private final List<SequenceItem> children = new ArrayList<>();
	private final List<Item2> links = new ArrayList<>();
	private final Map<String, Object> properties = new HashMap<>();
	private final Map<String, String> attributes = new HashMap<>();
	private final MutableObject<Object> meta = new MutableObject<>();

	public Item2() {
	}

	public Item2(String name, String kind) {
		this.name = name;
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKind() {
		return kind;
	}

	public Item2 getOwner() {
		return owner;
	}

	/** The topmost owner ({@code self}: this element when it has no owner, else null). */
	public Item2 getRoot(boolean self) {
		if (owner == null)
			return self ? this : null;
		Item2 root = owner;
		while (root.owner != null)
			root = root.owner;
		return root;
	}

	public Context2 getContext() {
		return context;
	}

	public void setContext(Context2 context) {
		this.context = context;
	}

	/** Adds {@code child} to the children; an element child gets this one as owner. */
	public void addChild(SequenceItem child) {
		children.add(child);
		if (child instanceof Item2)
			((Item2) child).owner = this;
	}

	public List<SequenceItem> getChildren() {
		return children;
	}

	/** Links {@code other} to this element. */
	public void link(Item2 other) {
		if (other != null && !links.contains(other))
			links.add(other);
	}

	public List<Item2> getLinks() {
		return links;
	}

	public Object getHolder() {
		return holder;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}

	public File getFolder() {
		return folder;
	}

	public void setFolder(File folder) {
		this.folder = folder;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** Sets property {@code key}; a read-only element refuses it ({@code allowDuplicates}: store an equal value again). */
	@Override
	public void setProperty(String key, Object value, boolean allowDuplicates) {
		if (readOnly || (!allowDuplicates && java.util.Objects.equals(properties.get(key), value)))
			return;
		properties.put(key, value);
	}

	/** The properties as a store. */
	public PropertyStore getProperties() {
		PropertyStore store = new PropertyStore();
		properties.forEach(store::put);
		return store;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, String value, boolean notify) {
		setAttribute(key, value);
	}

	public MutableObject<Object> getMeta() {
		return meta;
	}
}
