package unnamed;

/** The 3D preview of the scene browser: a walk view of the controller's 3D context, owned by the browser. */
public class ViewOptionsPanel extends WalkViewPanel {

	private static final long serialVersionUID = 1L;

	private final SceneBrowserDialog owner;

	/** A view for {@code owner} in {@code context}'s 3D context, in {@code mode}, with a grid when {@code grid}, labelled {@code label}. */
	public ViewOptionsPanel(SceneBrowserDialog owner, Controller context, ViewMode mode, boolean grid, String label) {
		super(context.getView(), mode, grid, label);
		this.owner = owner;
	}
}
