package unnamed;

import java.util.Observable;
import java.util.Observer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;

/**
 * A form field bound to one value of a model ({@link ToolBase}): {@link #get()} reads the model's value, {@link #accept}
 * shows a value, {@link #commit()} writes the shown value back; model changes reach {@link #onNotification}.
 */
public abstract class BasePanel3<T> implements Supplier<T>, Consumer<T>, Observer {
	protected final ToolBase descriptor;
	private JComponent component;

	protected BasePanel3(ToolBase descriptor) {
		this.descriptor = descriptor;
		getModel().addObserver(getId(), this);
	}

	protected abstract JComponent createComponent();

	protected abstract void updateView(T value);

	/** The model's value as this field's type. */
	protected abstract T readValue();

	/** The value the component shows. */
	public abstract T getViewValue();

	/** The layout of this field's row in a form. */
	protected Editor createEditor() {
		return new LayoutBuilder().build("");
	}

	public JComponent getComponent() {
		if (component == null) {
			component = createComponent();
		}
		return component;
	}

	public ItemType getId() {
		return descriptor.getId();
	}

	public Accelerator getModel() {
		return descriptor.getAccelerator();
	}

	protected Object getRawValue() {
		return getModel().getValue(getId());
	}

	@Override
	public T get() {
		return readValue();
	}

	@Override
	public void accept(T value) {
		showValue(value);
	}

	protected void showValue(T value) {
		updateView(value);
	}

	/** Stores the shown value in the model and tells the model's observers. */
	public void commit() {
		T value = getViewValue();
		if (getModel().setValue(getId(), value, true)) {
			getModel().notifyObservers(getId(), value);
		}
	}

	protected String getToolTip() {
		return descriptor.getToolTip();
	}

	@Override
	public void update(Observable o, Object value) {
		onNotification(new Notification(getId(), value));
	}

	/** Enables the component as the model allows for the new value. */
	protected void onNotification(Notification o) {
		getComponent().setEnabled(getModel().getEditMode(o.getType(), o.getValue()) == EditMode.ENABLED);
	}
}
