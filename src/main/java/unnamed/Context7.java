package unnamed;

import java.util.stream.Stream;

/**
 * A settings page: an {@link Accelerator} whose values are its settings, with a title and the form entries that edit
 * them. Unless an implementation overrides them, the settings are the accelerator's stored values.
 */
public interface Context7 extends Accelerator {

	default String getTitle() {
		return getClass().getSimpleName();
	}

	/** The form entries of the settings; none unless an implementation gives them. */
	default Option[] createSettings() {
		return new Option[0];
	}

	/** The form of the settings: their entries. */
	@Override
	default javax.swing.JComponent getPanel() {
		return ComponentBuilder.build(createSettings());
	}

	default Stream<ItemType> getSettingKeys() {
		return getItemTypes().stream();
	}

	default Object getSetting(ItemType id) {
		return Accelerator.super.getValue(id);
	}

	default EditMode getSettingState(ItemType id, Object value) {
		return Accelerator.super.getEditMode(id, value);
	}

	default boolean setSetting(ItemType id, Object value, boolean all) {
		return Accelerator.super.setValue(id, value, all);
	}

	@Override
	default Object getValue(ItemType type) {
		return getSetting(type);
	}

	@Override
	default EditMode getEditMode(ItemType type, Object value) {
		return getSettingState(type, value);
	}

	@Override
	default boolean setValue(ItemType type, Object value, boolean set) {
		return setSetting(type, value, set);
	}
}
