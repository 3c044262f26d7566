package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/** A slider over decimal values from a minimum to a maximum in steps: its ticks count the steps. */
public class ValueSlider extends JSlider {

	private static final long serialVersionUID = 1L;

	private final double min;
	private final double step;

	public ValueSlider(double min, double max, double step) {
		super(0, (int) Math.round((max - min) / step));
		this.min = min;
		this.step = step;
	}

	/** The value of tick {@code tick}. */
	public double valueOf(int tick) {
		return min + tick * step;
	}

	/** The value of each tick. */
	public Function<Integer, Double> getFormatter() {
		return this::valueOf;
	}

	public double getDoubleValue() {
		return valueOf(getValue());
	}

	/** Moves the slider to the tick nearest {@code value}. */
	public void setDoubleValue(double value) {
		setValue((int) Math.round((value - min) / step));
	}
}
