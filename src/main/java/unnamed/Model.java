package unnamed;

/** A model with the controller that shows its lists and the context they belong to. */
public class Model {

	private final Controller controller;
	private final Object context;

	public Model(Controller controller, Object context) {
		this.controller = controller;
		this.context = context;
	}

	public Controller getController() {
		return controller;
	}

	public Object getContext() {
		return context;
	}
}
