package unnamed;

/** The categories of the files of a file table. */
public enum FileCategory {
	SCAN, IMAGE, OTHER
}
