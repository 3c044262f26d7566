package unnamed;

/** A view component that shows one item of the project, its action. */
public class ActionController extends Component2 {
	private static final long serialVersionUID = 1L;
	private final DockItem action;

	public ActionController(DockItem action) {
		this.action = action;
	}

	public DockItem getAction() {
		return action;
	}
}
