package unnamed;

import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JSlider;

/** Slider helpers. */
class SliderUtil {
	/** Labels the minimum, middle and maximum of the slider with the formatted values and shows the labels. */
	static void installSliderUiWithLabels(JSlider slider, Function<Integer, String> format) {
		Hashtable<Integer, JLabel> labels = new Hashtable<>();
		int min = slider.getMinimum();
		int max = slider.getMaximum();
		for (int value : new int[] { min, (min + max) / 2, max }) {
			labels.put(value, new JLabel(format.apply(value)));
		}
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
	}
}
