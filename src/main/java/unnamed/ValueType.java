package unnamed;

/** The kinds of values an input tool panel takes: a 3D direction. */
public enum ValueType {
	DIR3
}
