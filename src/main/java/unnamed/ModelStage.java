package unnamed;

/** The stage a publishable model is in: being designed, compiled into its output, or published to a folder. */
public enum ModelStage {
	DESIGN, COMPILED, PUBLISHED;

	/** The stage's shown name: the message of its constant's name. */
	public String getDisplayName() {
		return Messages.get(name());
	}
}
