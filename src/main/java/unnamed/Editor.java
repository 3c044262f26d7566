package unnamed;

import net.miginfocom.swing.MigLayout;

/** The layout of a form entry's panel: MigLayout layout, column and row constraints. */
public class Editor {
	private static String currentKey;

	protected String layout;
	protected String columns;
	protected String rows;
	private String componentConstraints;

	public Editor(String layout, String columns, String rows) {
		this.layout = layout;
		this.columns = columns;
		this.rows = rows;
	}

	/** Guard value (safe: null). */
	public static String getCurrentKey() {
		return currentKey;
	}

	private static String value;

	/** Guard value (safe: null). */
	public static String getValue() {
		return value;
	}

	/** The constraints the entries of a panel with this layout are added with when they have no layout of their own. */
	public final String defaultConstraints = "";

	/** The constraints the entry is added to its parent panel with (none until set: layout constraints are not component constraints). */
	public String constraints() {
		return componentConstraints != null ? componentConstraints : "";
	}

	/** Sets the constraints the entry is added to its parent panel with. */
	public Editor withConstraints(String constraints) {
		this.componentConstraints = constraints;
		return this;
	}

	/** A new layout manager with these constraints. */
	public MigLayout createLayout() {
		return new MigLayout(layout, columns, rows);
	}
}
