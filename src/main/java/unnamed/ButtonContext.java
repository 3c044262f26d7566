package unnamed;

/** Describes a value of a model that is edited by a button made by a {@link ButtonFactory}. */
public class ButtonContext extends ToolBase {
	final ButtonFactory factory;

	public ButtonContext(Messages label, ItemType id, Accelerator model, ButtonFactory factory) {
		super(label, id, model);
		this.factory = factory;
	}
}
