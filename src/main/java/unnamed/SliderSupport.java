package unnamed;

import java.util.Hashtable;
import java.util.function.IntFunction;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;

/** Sets sliders up the way the settings dialogs show them: ticks, and labels at both ends and the middle. */
public class SliderSupport {

	/** Paints the slider's ticks, ten spaces between its ends. */
	public static void installSliderUi(JSlider slider) {
		int range = slider.getMaximum() - slider.getMinimum();
		slider.setMajorTickSpacing(Math.max(1, range / 10));
		slider.setPaintTicks(true);
	}

	/** As {@link #installSliderUi}, with the values at both ends and the middle labelled by {@code label}. */
	public static void installSliderUiWithLabels(JSlider slider, IntFunction<String> label) {
		installSliderUi(slider);
		Hashtable<Integer, JComponent> labels = new Hashtable<>();
		int min = slider.getMinimum(), max = slider.getMaximum(), mid = (min + max) / 2;
		for (int value : new int[] { min, mid, max })
			labels.put(value, new JLabel(label.apply(value)));
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
	}
}
