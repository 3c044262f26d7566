package unnamed;

/** The source of a tab's tree table: its observers and the snapshot of its selection. */
public interface TabSource {
	<L extends EventObserver> void addListener(L listener);

	/** The snapshot of the source's nodes, complete ({@code deep}: sealed). */
	Bundle getSelection(boolean deep);

	/** The source's name (its settings are found under it): the name of its class. */
	default String getName() {
		return getClass().getSimpleName();
	}

	/** The title of the source's tab: its name. */
	default String getTitle() {
		return getName();
	}

	/** The icon of the source's tab: none. */
	default javax.swing.Icon getIcon() {
		return null;
	}

	/** The tooltip of the source's tab: its title. */
	default String getToolTip() {
		return getTitle();
	}

	/** Makes {@code table} show the source: it listens to the source's events. */
	default void setTable(SimpleTreeTable table) {
		addListener(table);
	}

	/** The model the source's tables are built from: the source itself. */
	default TabSource getModel() {
		return this;
	}

	/** A tree table model of the source's nodes, one column named "name". */
	default TreeTableModel2 createTableModel() {
		return new TreeTableModel2(getSelection(true), new String[] { "name" });
	}
}
