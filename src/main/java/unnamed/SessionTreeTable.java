package unnamed;

import java.util.List;

/**
 * A tree table of the schedule window over a host of the session: it shows the host's snapshot, rebuilt when the
 * session's elements change (V) and repainted when they are redrawn (W); other changes leave it as it is.
 */
public abstract class SessionTreeTable extends BaseTreeTable implements StateListener, HolderListener {
	private static final long serialVersionUID = 1L;

	/** The name of the column that shows a progress bar. */
	static final String PROGRESS_COLUMN = "progress";

	protected SessionTreeTable(TreeTableModel2 model, PropertyStore settings, boolean horizontalScroll,
			int selectionMode, PropertyStore columnColors, PropertyStore headings, List<PropertyStore> highlights,
			PropertyStore textPositions) {
		super(model, settings, horizontalScroll, selectionMode, columnColors, headings, highlights, textPositions);
	}

	/** The host's snapshot of the rows. */
	protected abstract Bundle buildTree();

	@Override
	public void onEventV(Change change) {
		if (isSuppressed())
			return;
		setTree(buildTree(), true, true);
	}

	@Override
	public void onEventW(Change change) {
		if (isSuppressed())
			return;
		repaint();
	}

	@Override
	public void onEventA(Change change) {
	}

	@Override
	public void onEventB(Change change) {
	}

	@Override
	public void onEventC(Change change) {
	}

	@Override
	public void onEventD(Change change) {
	}

	@Override
	public void onEventE(Change change) {
	}

	@Override
	public void onEventF(Change change) {
	}

	@Override
	public void onEventG(Change change) {
	}

	@Override
	public void onEventH(Change change) {
	}

	@Override
	public void onEventI(Change change) {
	}

	@Override
	public void onEventJ(Change change) {
	}

	@Override
	public void onEventK(Change change) {
	}

	@Override
	public void onEventL(Change change) {
	}

	@Override
	public void onEventM(Change change) {
	}

	@Override
	public void onEventN(Change change) {
	}

	@Override
	public void onEventO(Change change) {
	}

	@Override
	public void onEventP(Change change) {
	}

	@Override
	public void onEventQ(Change change) {
	}

	@Override
	public void onEventR(Change change) {
	}

	@Override
	public void onEventS(Change change) {
	}

	@Override
	public void onEventT(Change change) {
	}

	@Override
	public void onEventU(Change change) {
	}
}
