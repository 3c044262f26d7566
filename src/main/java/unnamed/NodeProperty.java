package unnamed;

/** Properties of a dock item that observers can watch. */
public enum NodeProperty {
	IMAGE_PATH
}
