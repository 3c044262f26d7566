package unnamed;

/** The host of the library tab: all tasks of the session. */
public class ListenerHolder extends SessionHost {

	public ListenerHolder(Session3 session) {
		super(session);
	}

	/** The snapshot of the rows: all tasks of the session. */
	@Override
	public Bundle buildTree() {
		Bundle root = new Bundle();
		root.add(new NodeTransferable(null));
		for (Milestone m : session.getMilestones())
			for (Element3 t : m.getTasks())
				root.add(t.export(false));
		return root;
	}
}
