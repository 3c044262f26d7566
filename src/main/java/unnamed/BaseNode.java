package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

/**
 * A model node: a key and type, named properties (its own and its root's) and a lock; a locked (read-only) node
 * refuses edits.
 */
public abstract class BaseNode {

	private static Counter[] counters = new Counter[0];

	/** The shared counters of the model's nodes. */
	public static Counter[] getCounters() {
		return counters;
	}

	public abstract String getKey();

	/** The node's type. */
	public abstract Object getType();

	public abstract long getLength();

	public abstract boolean isLocked();

	public abstract Object getProperty(String key);

	/** Records that the node imports the meta data of {@code from} as {@code to} (into its root's properties when {@code toRoot}). */
	public void addImport(String from, String to, boolean toRoot) {
		putProperty("import." + from, to, toRoot);
	}

	/** Stores property {@code key} on this node ({@code toRoot}: on the root of its tree). */
	public abstract void putProperty(String key, Object data, boolean toRoot);

	/** The properties of the root of the node's tree. */
	protected abstract Store getRoot();

	/** Sets the node's date ({@code toGroup}: its group's too); true when it was set. */
	protected abstract boolean setDate(Date instant, boolean toGroup);

	/** Sets property {@code key}; a read-only node refuses it ({@code allowDuplicates}: store an equal value again). */
	public void setProperty(String key, Object value, boolean allowDuplicates) {
		if (isReadOnly() || (!allowDuplicates && Objects.equals(getProperty(key), value)))
			return;
		putProperty(key, value, false);
	}

	public boolean isReadOnly() {
		return isLocked();
	}

	/** A locked node is sealed: its content can't change. */
	public boolean isSealed() {
		return isLocked();
	}

	/** Whether the node may be edited ({@code ignoreLock}: even when it is locked). */
	public boolean canEdit(boolean trashInstead, boolean ignoreLock) {
		return ignoreLock || !isLocked();
	}

	/** Removes property {@code key} ({@code fromRoot}: from the root of the tree). */
	public void clearProperty(String key, boolean fromRoot) {
		putProperty(key, null, fromRoot);
	}

	/** The value of property {@code key}. */
	public Object resolveProperty(String key, String... args) {
		return getProperty(key);
	}

	/** Sets flag {@code name}; a locked node refuses it. */
	public boolean setAttribute(String name, boolean data) {
		return !isLocked() && applyFlag(name, data);
	}

	/** Stores flag {@code name} as a property. */
	protected boolean applyFlag(String name, boolean flag) {
		putProperty(name, flag, false);
		return true;
	}

	/** The text shown for the node: its key. */
	public String getLabel() {
		return getKey();
	}

	/** The node's description: its label. */
	public String getDescription() {
		return getLabel();
	}

	/** The tool tip of the node: its description. */
	public String getHint() {
		return getDescription();
	}

	/** The line shown under the label: the node's type. */
	public String getSubtitle() {
		return Objects.toString(getType(), "");
	}

	/** The menu entries the node offers for {@code target}; none unless a subclass gives them. */
	public Collection<MenuEntry> getChildren(Object target) {
		return Collections.emptyList();
	}

	/** Refreshes the node's view ({@code deep}: its children's too); a plain node shows nothing of its own. */
	public void refresh(boolean flag, boolean deep) {
	}

	/** The link to the node's parent page; none unless a subclass gives one. */
	protected Scripts getParentNode() {
		return null;
	}
}
