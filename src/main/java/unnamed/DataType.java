package unnamed;

/** How a sample is stored in the pixels of an image. */
public enum DataType {
	/** An integer in the 24 RGB bits. */
	INT
}
