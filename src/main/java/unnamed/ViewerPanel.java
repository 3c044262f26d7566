package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** A view of the items of a window with its own camera: it shows the selected items of a folder. */
public class ViewerPanel extends Component2 implements ModelListener {

	private static final long serialVersionUID = 1L;

	private final ViewCamera camera = new ViewCamera();
	private final Set<Node4> shownItems = new LinkedHashSet<>();
	private String flagName = "";
	private boolean autoRotate, autoScale, autoCenter;
	private String titleText = "", subtitle = "";
	private boolean panelsVisible, shown;
	private Account folder;

	/** A plain viewer (no 3D scene). */
	public ViewerPanel() {
	}

	/** A 3D viewer in {@code context}, with the grid shown when {@code addGrid}. */
	public ViewerPanel(AppContext4 context, boolean addGrid) {
		super(context, false, addGrid, LayerType.VIEW3D);
	}

	public ViewCamera getCamera() {
		return camera;
	}

	/** Names the option that {@link #setFlagValue} sets. */
	public void putFlag(String name) {
		this.flagName = name;
	}

	/** Sets the option named by {@link #putFlag}. */
	public void setFlagValue(boolean value) {
		setOption(flagName, value);
	}

	/** Turns the render mode on or off ({@code notify}: the view draws anew). */
	public void setRenderMode(RenderMode2 mode, boolean enabled, boolean notify) {
		setRenderModeEnabled(mode, enabled, notify);
	}

	public void setAutoRotate(boolean autoRotate) {
		this.autoRotate = autoRotate;
	}

	public void setAutoScale(boolean autoScale) {
		this.autoScale = autoScale;
	}

	public void setAutoCenter(boolean autoCenter) {
		this.autoCenter = autoCenter;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
		setPanelName(titleText);
	}

	public String getTitleText() {
		return titleText;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/** Shows the view's panels (its status bar), or hides them. */
	public void setPanelsVisible(boolean visible) {
		this.panelsVisible = visible;
		setStatusBarVisible(visible);
	}

	/** Starts (shown) or stops the view's rendering. */
	public void setShown(boolean shown) {
		this.shown = shown;
		setRenderEnabled(shown);
	}

	public boolean isShown() {
		return shown;
	}

	/** The folder (account) whose items the view shows. */
	public void setFolder(Account folder) {
		this.folder = folder;
	}

	public Account getFolder() {
		return folder;
	}

	/**
	 * Shows {@code items} of {@code folder}; {@code add}: they are added to the ones shown. With auto-centring the
	 * camera looks at the first of them.
	 */
	public void syncSelection(Set<Node4> items, Account folder, boolean add) {
		if (!add)
			shownItems.clear();
		shownItems.addAll(items);
		this.folder = folder;
		if (autoCenter && !items.isEmpty())
			camera.lookAt(items.iterator().next(), null, false, CameraMode.LOOKAT);
		refreshView();
	}

	/** A shown item changed: the view draws anew. */
	@Override
	public void onModifyEvent(ChangeEvent2 event) {
		refreshView();
	}
}
