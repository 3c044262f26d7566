package unnamed;

import javax.swing.SpinnerNumberModel;

/** The minute spinner of a {@link DateTimePickerDialog}: 0 to 59, wrapping around at both ends. */
class MinuteSpinnerModel extends SpinnerNumberModel {
	private static final long serialVersionUID = 1L;

	final DateTimePickerDialog owner;

	MinuteSpinnerModel(DateTimePickerDialog owner, int value) {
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
