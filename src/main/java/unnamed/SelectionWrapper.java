package unnamed;

/** The host of the selection tab: the tasks that match the last search (highlighted). */
public class SelectionWrapper extends SessionHost {

	public SelectionWrapper(Session3 session) {
		super(session);
	}

	/** The snapshot of the rows: the tasks that match the last search (highlighted). */
	@Override
	public Bundle buildTree() {
		Bundle root = new Bundle();
		root.add(new NodeTransferable(null));
		for (Milestone m : session.getMilestones())
			for (Element3 t : m.getTasks())
				if (t.isHighlighted())
					root.add(t.export(false));
		return root;
	}
}
