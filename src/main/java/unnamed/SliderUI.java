package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/** The look of the form sliders: a plain slider whose tooltip shows its value, formatted when a formatter is set. */
public class SliderUI extends BasicSliderUI {

	private final JSlider target;
	private Function<Integer, String> formatter;

	public SliderUI(JSlider slider) {
		super(slider);
		this.target = slider;
		slider.addChangeListener(e -> showValue());
	}

	/** Formats the value shown from now on ({@code null}: as a number). */
	public void setFormatter(Function<Integer, String> formatter) {
		this.formatter = formatter;
		showValue();
	}

	private void showValue() {
		int value = target.getValue();
		target.setToolTipText(formatter != null ? formatter.apply(value) : String.valueOf(value));
	}
}
