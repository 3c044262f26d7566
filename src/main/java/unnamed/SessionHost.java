package unnamed;

/**
 * A host of a tab of the schedule window: it builds the snapshot of the tab's rows from the session and passes the
 * session's changes on to the tab's table.
 */
public abstract class SessionHost implements StateListener {
	protected final Session3 session;
	private SessionTreeTable table;

	protected SessionHost(Session3 session) {
		this.session = session;
	}

	/** The snapshot of the tab's rows. */
	public abstract Bundle buildTree();

	/** Shows the rows in {@code table}, which the session's changes (passed on by this host) update from now on. */
	public void setTable(SessionTreeTable table) {
		this.table = table;
		table.setTree(buildTree(), true, true);
	}

	@Override
	public void onEventA(Change change) {
		if (table != null)
			table.onEventA(change);
	}

	@Override
	public void onEventB(Change change) {
		if (table != null)
			table.onEventB(change);
	}

	@Override
	public void onEventC(Change change) {
		if (table != null)
			table.onEventC(change);
	}

	@Override
	public void onEventD(Change change) {
		if (table != null)
			table.onEventD(change);
	}

	@Override
	public void onEventE(Change change) {
		if (table != null)
			table.onEventE(change);
	}

	@Override
	public void onEventF(Change change) {
		if (table != null)
			table.onEventF(change);
	}

	@Override
	public void onEventG(Change change) {
		if (table != null)
			table.onEventG(change);
	}

	@Override
	public void onEventH(Change change) {
		if (table != null)
			table.onEventH(change);
	}

	@Override
	public void onEventI(Change change) {
		if (table != null)
			table.onEventI(change);
	}

	@Override
	public void onEventJ(Change change) {
		if (table != null)
			table.onEventJ(change);
	}

	@Override
	public void onEventK(Change change) {
		if (table != null)
			table.onEventK(change);
	}

	@Override
	public void onEventL(Change change) {
		if (table != null)
			table.onEventL(change);
	}

	@Override
	public void onEventM(Change change) {
		if (table != null)
			table.onEventM(change);
	}

	@Override
	public void onEventN(Change change) {
		if (table != null)
			table.onEventN(change);
	}

	@Override
	public void onEventO(Change change) {
		if (table != null)
			table.onEventO(change);
	}

	@Override
	public void onEventP(Change change) {
		if (table != null)
			table.onEventP(change);
	}

	@Override
	public void onEventQ(Change change) {
		if (table != null)
			table.onEventQ(change);
	}

	@Override
	public void onEventR(Change change) {
		if (table != null)
			table.onEventR(change);
	}

	@Override
	public void onEventS(Change change) {
		if (table != null)
			table.onEventS(change);
	}

	@Override
	public void onEventT(Change change) {
		if (table != null)
			table.onEventT(change);
	}

	@Override
	public void onEventU(Change change) {
		if (table != null)
			table.onEventU(change);
	}

	@Override
	public void onEventV(Change change) {
		if (table != null)
			table.onEventV(change);
	}

	@Override
	public void onEventW(Change change) {
		if (table != null)
			table.onEventW(change);
	}
}
