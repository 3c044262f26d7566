/*
 * Shows a button built by a ButtonFactory as a form field. The factory from the context creates
 * the button, a click on it commits the field, and incoming factory values restyle that same
 * button. The view value is always the context factory, not the value last shown.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class ButtonField extends BasePanel3<ButtonFactory> {
	
	private ButtonFactory item;
	private AbstractButton button;
	
	protected ButtonField(ButtonContext f) {
		super(f);
		this.item = f.factory;
	}
	
	@Override
	protected AbstractButton createComponent() {
		button = item.createButton();
		button.addActionListener(this::onAction);
		// The enabled state is read once, when the button is created, so a later edit-mode change
		// does not reach the button through this method.
		button.setEnabled(descriptor.getEditMode() == EditMode.ENABLED);
		return button;
	}
	
	@Override
	public AbstractButton getComponent() {
		return (AbstractButton) super.getComponent();
	}
	
	@Override
	protected void updateView(ButtonFactory v) {
		// A raw value that is not a factory arrives here as null from readValue and leaves the
		// button unchanged.
		if (v != null) {
			v.applyTo(button);
		}
	}

	@Override
	protected ButtonFactory readValue() {
		Object value = getRawValue();
		if (value instanceof ButtonFactory)
			return (ButtonFactory) value;
		else
			return null;
	}

	@Override
	@Deprecated
	protected void onNotification(Notification o) {
		super.onNotification(o);
		showValue(readValue());
	}
	
	@Override
	public ButtonFactory getViewValue() {
		return item;
	}
	
	private void onAction(ActionEvent e) {
		// Only events whose source is this field's own button commit the field.
		if (e.getSource() == button) {
			commit();
		}
	}
	
	@Override
	protected String getToolTip() {
		// Falls back to the inherited tooltip when there is no factory or its description is
		// empty.
		if (item != null && !CollectionUtil.isEmpty(item.description)) {
			return item.description.toString();
		}
		return super.getToolTip();
	}
	
}
