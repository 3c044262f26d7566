package unnamed;

/** The kinds of schedule elements, as {@link Element3#getKind()} names them: a business milestone and its activity tasks. */
final class NodeKind {
	static final String BUSINESS = "BUSINESS";
	static final String ACTIVITY = "ACTIVITY";
	/** The kinds of annotations of a model node: it is an assembly; it imports meta data. */
	static final String ASSEMBLY = "ASSEMBLY";
	static final String ADD_META_IMPORT = "ADD_META_IMPORT";

	private NodeKind() {
	}
}
