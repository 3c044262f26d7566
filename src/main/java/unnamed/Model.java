package unnamed;

/** A model with the controller that shows its lists and the context they belong to. */
public class Model {

	private final Controller controller;
	private final Object context;
	private int id;
	private String name;
	private Group2 group;
	private Group2 selected;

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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The model's group; with {@code create}, a new group named after the model when it has none. */
	public Group2 getGroup(boolean create) {
		if (group == null && create)
			group = new Group2(name);
		return group;
	}

	/** The selected group, or null ({@code notify} is for listeners). */
	public Group2 getSelected(boolean notify) {
		return selected;
	}

	public void select(Group2 group, boolean notify) {
		this.selected = group;
	}
}
