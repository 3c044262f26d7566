package unnamed;

/** The view that shows a manager's elements as a group (a manager creates it on demand). */
public interface GroupOwner {

	/** The title of the group's tab. */
	String getTitle();

	/** The tooltip of the group's tab. */
	String getToolTip();
}
