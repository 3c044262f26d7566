package unnamed;

import java.awt.Color;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/** Describes one value of a model for a form: its label, key and model. */
public abstract class ToolBase implements Option {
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

	/** The component showing the value: a label with its text. */
	public JComponent getComponent() {
		return new JLabel(String.valueOf(getAccelerator().getValue(id)));
	}

	/** The entry's component: {@link #getComponent()}. */
	@Override
	public JComponent createComponent() {
		return getComponent();
	}

	/** Adds the entry's label text to {@code list}. */
	public boolean addLabels(List<String> list, int hint) {
		return label != null && list.add(label.toString());
	}

	public String getToolTip() {
		return label == null ? null : label.toString();
	}
}
