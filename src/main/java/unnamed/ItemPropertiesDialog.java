package unnamed;

/** The schedule frame that shows the properties of an element of a schedule (see {@link ScheduleFrame}). */
class ItemPropertiesDialog extends ScheduleFrame {
	private static final long serialVersionUID = 1L;

	ItemPropertiesDialog(String title, AppContext2 context, Item2 element) {
		super(title, context, element);
		init();
	}
}
