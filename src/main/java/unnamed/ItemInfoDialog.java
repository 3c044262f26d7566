package unnamed;

/** The schedule frame that shows what an element of a schedule holds (see {@link ScheduleFrame}). */
class ItemInfoDialog extends ScheduleFrame {
	private static final long serialVersionUID = 1L;

	ItemInfoDialog(String title, AppContext2 context, Item2 element) {
		super(title, context, element);
		init();
	}
}
