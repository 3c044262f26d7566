package mesh;

/** How a surface's mesh is built from its outline. */
public enum MeshMode {
	STANDARD
}
