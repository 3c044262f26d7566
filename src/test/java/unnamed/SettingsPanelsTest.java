package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class SettingsPanelsTest {

	private static <T> List<T> find(Container c, Class<T> type, List<T> out) {
		for (Component child : c.getComponents()) {
			if (child.getClass() == type) {
				out.add(type.cast(child));
			}
			if (child instanceof Container) {
				find((Container) child, type, out);
			}
		}
		return out;
	}

	@Test
	void geneticSettingsAreStoredOnTheButton() {
		int population = Config3.populationSize;
		int generations = Config3.maxNumberOfGenerations;
		try {
			SettingsPanel2 panel = new SettingsPanel2();
			List<JSpinner> spinners = find(panel, JSpinner.class, new ArrayList<>());
			spinners.get(0).setValue(9);
			spinners.get(3).setValue(42);
			spinners.get(4).setValue(2.5);
			find(panel, JButton.class, new ArrayList<>()).get(0).doClick();
			assertEquals(9, Config3.populationSize);
			assertEquals(42, Config3.maxNumberOfGenerations);
			assertEquals(0.0025f, Config3.sectorSize, 1e-7);
		} finally {
			Config3.populationSize = population;
			Config3.maxNumberOfGenerations = generations;
		}
	}

	@Test
	void fontBoxPutsTheChosenFontFirst() {
		FontComboBox box = new FontComboBox();
		String family = box.fontNames.stream().filter(n -> FontLookup.find(n) != null).reduce((a, b) -> b).get();
		box.selectFont(family);
		String chosen = box.getSelectedFontName();
		assertEquals(chosen, box.getItemAt(0).toString());
		assertEquals(chosen, box.getSelectedFontName());
	}

	@Test
	void sliderFieldReportsSpinnerEditsOnce() {
		SliderField field = new SliderField("", 0, 10, 20);
		assertEquals(10, field.getValue());
		AtomicInteger events = new AtomicInteger();
		field.addActionListener(e -> events.incrementAndGet());
		find(field, JSpinner.class, new ArrayList<>()).get(0).setValue(4);
		assertEquals(4, field.getValue());
		field.setValue(7);
		assertEquals(1, events.get());
	}

	@Test
	void colorFieldFollowsItsModelAndRefusesOtherTypes() {
		Accelerator model = new Accelerator() {
		};
		ToolBase color = new ToolBase(new Messages("color"), ItemKinds.LIST_ASSEMBLY, model) {
		};
		model.setValue(ItemKinds.LIST_ASSEMBLY, Color.RED, true);
		ColorField field = new ColorField(color);
		assertEquals(Color.RED, field.getComponent().getSwingColor());
		model.setValue(ItemKinds.LIST_ASSEMBLY, Color.BLUE, true);
		model.notifyObservers(ItemKinds.LIST_ASSEMBLY, Color.BLUE);
		assertEquals(Color.BLUE, field.getViewValue());

		model.setValue(ItemKinds.LIST_ASSEMBLY, "text", true);
		assertThrows(IllegalArgumentException.class, () -> new ColorField(color));
	}
}
