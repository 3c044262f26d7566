package unnamed;

import java.awt.BorderLayout;

/** The 3D viewer of a main window, driven by the user ({@link ViewMode#MANUAL}) or automatically. */
public class ManualViewerPanel extends ViewerPanel {

	private static final long serialVersionUID = 1L;

	private final MainWindow owner;
	private final ViewMode mode;

	/**
	 * @param owner   the window showing the viewer
	 * @param context the context of the window
	 * @param mode    how the camera is driven
	 * @param addGrid whether the grid is shown
	 * @param folder  the folder shown first, or null
	 */
	public ManualViewerPanel(MainWindow owner, AppContext context, ViewMode mode, boolean addGrid, Account folder) {
		super(AppContext4.getInstance(), addGrid);
		this.owner = owner;
		this.mode = mode;
		setFolder(folder);
		setLayout(new BorderLayout());
		if (getCanvas() != null)
			add(getCanvas(), BorderLayout.CENTER);
	}

	public MainWindow getOwner() {
		return owner;
	}

	public ViewMode getMode() {
		return mode;
	}
}
