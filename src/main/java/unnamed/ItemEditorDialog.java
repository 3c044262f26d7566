package unnamed;

/** The schedule frame that edits an element of a schedule (see {@link ScheduleFrame}). */
class ItemEditorDialog extends ScheduleFrame {
	private static final long serialVersionUID = 1L;

	ItemEditorDialog(String title, AppContext2 context, Item2 element) {
		super(title, context, element);
		init();
	}
}
