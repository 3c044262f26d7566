/*
 * Applies one graphics-settings change picked by its flags. It then fires an
 * update-graphics-settings event carrying itself to the app context instance.
 */
package unnamed;

import java.util.function.Consumer;

public class SettingsApplier {

	private boolean forceReload;
	private boolean highlight;
	private boolean customMode;
	
	public SettingsApplier(boolean forceReload, boolean highlight, boolean customMode) {
		this.forceReload = forceReload;
		this.highlight = highlight;
		this.customMode = customMode;
	}
	
	public void applySettings() {
		PovPanel pov = PovPanel.findActive();
		boolean isNotGrey = pov != null && !pov.isGrayMode();
		// forceReload takes precedence over customMode. Only the level path uses gray mode, and
		// having no active view counts as gray.
		if (forceReload) {
			RenderSettings2.restoreDefaults();
		}
		else if (customMode) {
			RenderSettings2.adjustBrightness(highlight);
		}
		else RenderSettings2.adjustLevel(highlight, isNotGrey);

		AppContext4.withInstance((Consumer<AppContext4>) context -> context.fireEvent(EventType.ON_UPDATE_GRAPHICAl_SETTINGS, this));
	}
	
}
