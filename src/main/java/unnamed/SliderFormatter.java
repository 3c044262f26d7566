package unnamed;

import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JSlider;

/** Labels the ticks of sliders. */
public final class SliderFormatter {

	private SliderFormatter() {
	}

	/** Shows labels on {@code slider}: at its minimum, its maximum and every quarter between, as {@code labelFor} gives them for the tick. */
	public static void installSliderUiWithLabels(JSlider slider, Function<Integer, String> labelFor) {
		Hashtable<Integer, JLabel> labels = new Hashtable<>();
		int min = slider.getMinimum();
		int range = slider.getMaximum() - min;
		for (int i = 0; i <= 4; i++) {
			int tick = min + range * i / 4;
			labels.put(tick, new JLabel(labelFor.apply(tick)));
		}
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
	}
}
