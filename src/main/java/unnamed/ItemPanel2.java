package unnamed;

import app.input.ModifierState;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/** Edits one modifier set of a key combination: a check box per modifier key; each change is reported. */
public class ItemPanel2 extends JPanel {

	private static final long serialVersionUID = 1L;

	private final ModifierState state;

	public ItemPanel2(ModifierState state, String title, Runnable onChange) {
		this.state = state;
		setBorder(new TitledBorder(title));
		addBox(KeyEvent.VK_SHIFT, ModifierState::isShift, ModifierState::setShift, onChange);
		addBox(KeyEvent.VK_CONTROL, ModifierState::isControl, ModifierState::setControl, onChange);
		addBox(KeyEvent.VK_ALT, ModifierState::isAlt, ModifierState::setAlt, onChange);
		addBox(KeyEvent.VK_META, ModifierState::isMeta, ModifierState::setMeta, onChange);
		addBox(KeyEvent.VK_ALT_GRAPH, ModifierState::isAltGraph, ModifierState::setAltGraph, onChange);
	}

	private void addBox(int key, Predicate<ModifierState> get, BiConsumer<ModifierState, Boolean> set, Runnable onChange) {
		JCheckBox box = new JCheckBox(KeyEvent.getKeyText(key), get.test(state));
		box.addActionListener(e -> {
			set.accept(state, box.isSelected());
			if (onChange != null)
				onChange.run();
		});
		add(box);
	}

	/** Whether the set holds a keyboard modifier (mouse buttons alone make no key combination). */
	public boolean isInputValid() {
		return state.hasOtherModifiers();
	}

	/** Whether any modifier is chosen. */
	public boolean isInputComplete() {
		return state.isNonEmpty();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Component c : getComponents())
			c.setEnabled(enabled);
	}
}
