package unnamed;

/** How a model is patched: the demo patch and flatten modes, the virtual fix and the augmented detail. */
public enum PatchMode {
	DEMO_PATCH,
	DEMO_HQ_FLATTEN,
	VIRTUAL,
	AUGMENT,
	/** No patching. */
	DISABLED
}
