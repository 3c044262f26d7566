package unnamed;

/** How a node is inserted into a model: selected, expanded, opened for editing. */
public class Options {

	private boolean select;
	private boolean expand;
	private boolean edit;

	public Options(boolean select, boolean expand, boolean edit) {
		this.select = select;
		this.expand = expand;
		this.edit = edit;
	}

	/** Options that neither select, expand nor edit. */
	public Options() {
		this(false, false, false);
	}

	public Options(Options other) {
		this(other.select, other.expand, other.edit);
		this.skipEmpty = other.skipEmpty;
		this.compact = other.compact;
		this.indented = other.indented;
	}

	public boolean select() {
		return select;
	}

	public boolean expand() {
		return expand;
	}

	public boolean edit() {
		return edit;
	}

	public void setPrimaryFlag(boolean select) {
		this.select = select;
	}

	public void setSecondaryFlag(boolean expand) {
		this.expand = expand;
	}

	public void setTertiaryFlag(boolean edit) {
		this.edit = edit;
	}

	private boolean skipEmpty;
	private boolean compact;
	private boolean indented;

	/** Whether empty groups are left out of the view. */
	public boolean isSkipEmpty() {
		return skipEmpty;
	}

	public void setSkipEmpty(boolean skipEmpty) {
		this.skipEmpty = skipEmpty;
	}

	/** Whether the inserted nodes show in a compact form. */
	public boolean isCompact() {
		return compact;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	/** Whether the inserted nodes are indented below their parent. */
	public boolean isIndented() {
		return indented;
	}

	public void setIndented(boolean indented) {
		this.indented = indented;
	}
}
