package unnamed;

import java.util.ArrayList;
import java.util.List;

/** What a pass over a time line collects: the selected objects, and the time entries found under the point. */
public class Result2 {
	public List<Object> selection;
	public ArrayList<TimeEntry> entries;
	/** The entry the view was last scrolled to, or null. */
	public TimeEntry node;
}
