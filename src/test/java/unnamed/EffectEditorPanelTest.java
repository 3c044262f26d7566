package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class EffectEditorPanelTest {

	private static JComboBox<?> combo(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox) {
				return (JComboBox<?>) child;
			}
			if (child instanceof Container && combo((Container) child) != null) {
				return combo((Container) child);
			}
		}
		return null;
	}

	@Test
	void choosingAPresetSetsTheEffectOfTheController() {
		Controller controller = new Controller();
		EffectEditorPanel panel = new EffectEditorPanel(new AppHost(controller));
		JComboBox<?> presets = combo(panel);
		presets.setSelectedItem(BlurSize.MEDIUM);
		assertEquals(BlurSize.MEDIUM.getSize(), controller.getEffectSize(), 1e-9);
		assertEquals(BlurSize.MEDIUM.getOpacity() / 100f, controller.getEffectOpacity(), 1e-6);
		assertEquals(BlurSize.MEDIUM, presets.getSelectedItem());
	}

	@Test
	void loadSettingsReadsTheFactorOfTheController() {
		double[] loaded = { -1 };
		Controller controller = new Controller() {
			@Override
			public void setEffectFactor(double factor, boolean notify) {
				super.setEffectFactor(factor, notify);
				loaded[0] = factor;
			}
		};
		controller.setEffectFactor(0.4, false);
		loaded[0] = -1;
		new EffectEditorPanel(new AppHost(controller));
		assertEquals(0.4, loaded[0], 1e-9);
	}
}
