package unnamed;

/**
 * The schedule editor a configuration panel opens on its element; the flags name the clicks, indices and panels it
 * answers to, all on as the panel opens it.
 */
class ColumnDialog extends EditDialog {
	private static final long serialVersionUID = 1L;

	ColumnDialog(ConfigPanel parent, String title, AppContext2 context, Item2 schedule, boolean firstClick,
			boolean secondClick, boolean firstIndex, boolean secondIndex, boolean firstPanel, boolean secondPanel) {
		super(parent, title, context, schedule);
	}
}
