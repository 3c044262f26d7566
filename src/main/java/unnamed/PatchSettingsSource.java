package unnamed;

/** The patch settings, as a source of the patch-file panel's pipeline: patching on or off, image size, auto-apply. */
public class PatchSettingsSource {

	private final PatchManager manager;

	public PatchSettingsSource(PatchManager manager) {
		this.manager = manager;
	}

	@Override
	public String toString() {
		return (manager.isActive() ? "on" : "off") + ", " + PatchManager.describeSize(manager.getImageSize())
				+ (manager.isAutoApply() ? ", auto" : "");
	}
}
