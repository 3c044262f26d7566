package unnamed;

/** Describes a value of a model that is edited by a button made by a {@link ButtonFactory}. */
public class ButtonContext extends ToolBase {
	final ButtonFactory factory;

	public ButtonContext(Messages label, ItemType id, Accelerator model, ButtonFactory factory) {
		super(label, id, model);
		this.factory = factory;
	}

	private LayoutBuilder layout;

	public ButtonContext(Messages label, ItemType id, Accelerator model, ButtonFactory factory, LayoutBuilder layout) {
		this(label, id, model, factory);
		this.layout = layout;
	}

	@Override
	public Editor getLayout() {
		return layout;
	}

	/** The factory's button, bound to the value (see {@link ButtonField}). */
	@Override
	public javax.swing.JComponent getComponent() {
		return new ButtonField(this).getComponent();
	}
}
