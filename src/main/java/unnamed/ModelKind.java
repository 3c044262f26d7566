package unnamed;

/** How a model is shown under a patch: as it is, or not at all. */
public enum ModelKind {
	NONE,
	AS_IS;

	/** The kind's shown name: the message of its constant's name. */
	public String getDisplayName() {
		return Messages.get(name());
	}
}
