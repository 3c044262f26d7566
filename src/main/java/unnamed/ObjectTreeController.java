package unnamed;

/** The host of the objects tab: the periods of the session. */
public class ObjectTreeController extends SessionHost {

	public ObjectTreeController(Session3 session) {
		super(session);
	}

	/** The snapshot of the rows: the periods of the session. */
	@Override
	public Bundle buildTree() {
		Bundle root = new Bundle();
		root.add(new NodeTransferable(null));
		for (TimePeriod p : session.getPeriodList())
			root.add(p.export(false));
		return root;
	}
}
