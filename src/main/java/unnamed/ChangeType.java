package unnamed;

/** Kinds of changes of a model's groups posted to its settings' listeners. */
public enum ChangeType {
	GROUP_ADDED, GROUP_COLOR_MODIFIED
}
