package unnamed;

/** What a mesh stands for: {@code DEFAULT}, a plain surface. */
public enum MeshKind {
	DEFAULT
}
