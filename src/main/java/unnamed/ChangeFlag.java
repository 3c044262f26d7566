package unnamed;

/** Change flags of a catalog item. */
public enum ChangeFlag {
	GROUP_MODIFIED_LIGHT
}
