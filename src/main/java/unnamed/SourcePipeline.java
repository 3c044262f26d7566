package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/** The sources of the patch-file panel, each bound to the camera parameters; shown as one list in its tool bar. */
public class SourcePipeline {

	private final List<Object> sources = new ArrayList<>();
	private final List<SourceBinding> bindings = new ArrayList<>();
	private final List<PropertyStore> params = new ArrayList<>();
	private final JComboBox<String> component = new JComboBox<>();

	/** Adds {@code source}, whose value {@code binding} puts into {@code store}. */
	public void add(Object source, PropertyStore store, SourceBinding binding) {
		sources.add(source);
		params.add(store);
		bindings.add(binding);
	}

	/** The first source added, or null. */
	public Object getSource() {
		return sources.isEmpty() ? null : sources.get(0);
	}

	/** Runs the bindings and lists each source's value, as its binding put it. */
	public void build() {
		component.removeAllItems();
		for (int i = 0; i < bindings.size(); i++) {
			SourceBinding binding = bindings.get(i);
			binding.run();
			component.addItem(binding.getKey() + ": " + params.get(i).get(binding.getKey()));
		}
	}

	/** The list showing the sources. */
	public JComponent getComponent() {
		return component;
	}
}
