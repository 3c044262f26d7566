package unnamed;

/** How point data is rendered and processed: in the Java3D scene, from an octree in memory or on file, or as a patch or high-resolution export. */
public enum RenderMode {
	JAVA3D,
	OCTREE,
	OCTREEFILE,
	DEMO_PATCH,
	DEMO_HQ_FLATTEN,
	VIRTUAL,
	UHD,
	/** No rendering: a style for it is an error. */
	DISABLED;

	/** The title of the mode's dialogs: its message. */
	public String getTitle() {
		return Messages.get(name());
	}
}
