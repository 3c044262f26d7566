package unnamed;

/** Binds the patch settings to the camera parameters (see {@link SourceBinding}). */
public class SettingsBinding extends SourceBinding {

	public SettingsBinding(PatchSettingsSource source, PropertyStore params) {
		super(source, params);
	}
}
