package unnamed;

import java.awt.Color;

/** Describes one value of a model for a form: its label, key and model. */
public abstract class ToolBase {
	protected final Messages label;
	protected final ItemType id;
	protected final Accelerator model;

	protected ToolBase(Messages label, ItemType id, Accelerator model) {
		this.label = label;
		this.id = id;
		this.model = model;
	}

	public ItemType getId() {
		return id;
	}

	public Accelerator getAccelerator() {
		return model;
	}

	/** The type of the current value. */
	public ItemFactory getType() {
		return getAccelerator().getValue(id) instanceof Color ? ItemFactory.COLOR : ItemFactory.STRING;
	}

	/** Whether the value may be edited now. */
	public EditMode getEditMode() {
		return getAccelerator().getEditMode(id, getAccelerator().getValue(id));
	}

	public String getToolTip() {
		return label == null ? null : label.toString();
	}
}
