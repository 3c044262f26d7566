package unnamed;

/** The part of an item a pick hit: a vertex, an edge or a face. */
public enum HitKind {
	VERTEX, EDGE, FACE
}
