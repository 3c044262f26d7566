package unnamed;

/** The results of a schedule session for the results tab: its tasks in conflict (a predecessor ends after they start). */
public class ResultModel {
	private final Session3 session;

	public ResultModel(Session3 session) {
		this.session = session;
	}

	/** The snapshot of the results: one row for each task in conflict. */
	public Bundle buildTree() {
		Bundle root = new Bundle();
		root.add(new NodeTransferable(null));
		for (Milestone m : session.getMilestones())
			for (Element3 t : m.getTasks())
				if (t.isConflicting()) {
					Bundle row = new Bundle();
					row.add(new NodeTransferable(new ResultNodeValue(t.getName(), new Data(t))));
					root.add(row);
				}
		return root;
	}

	/** Redraws the Gantt view of the schedule window for the result now selected. */
	public void onSelectionChanged() {
		AppContext2 window = AppContext2.getInstance();
		if (window != null && window.getMainView() != null)
			window.getMainView().repaint();
	}
}
