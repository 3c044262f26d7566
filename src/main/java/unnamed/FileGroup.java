package unnamed;

/** Where or how a set of files is kept. */
public enum FileGroup {
	GROUP, CLOUD
}
