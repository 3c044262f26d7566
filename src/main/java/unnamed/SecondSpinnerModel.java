package unnamed;

import javax.swing.SpinnerNumberModel;

/** The second spinner of a {@link DateTimePickerDialog}: 0 to 59, wrapping around at both ends. */
class SecondSpinnerModel extends SpinnerNumberModel {
	private static final long serialVersionUID = 1L;

	final DateTimePickerDialog owner;

	SecondSpinnerModel(DateTimePickerDialog owner, int value) {
		super(value, 0, 59, 1);
		this.owner = owner;
	}

	@Override
	public Object getNextValue() {
		Object next = super.getNextValue();
		return next != null ? next : getMinimum();
	}

	@Override
	public Object getPreviousValue() {
		Object previous = super.getPreviousValue();
		return previous != null ? previous : getMaximum();
	}
}
